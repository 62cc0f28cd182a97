/*
 * Builds uispecs widgets on the application context and drives them through their inner child
 * views found by id, recording listener calls in calls. NumberPicker and SeekBar here are the
 * same-package widgets, not the android.widget ones. The helpers reach into their children by
 * position: child 0 of a NumberPicker is its text field, child 0 of a SeekBar is its floating
 * label and child 1 is its track.
 */
package com.tuya.smart.uispecs.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.iview.IDisplayView;
import com.tuya.smart.uispecs.component.iviewImpl.DisplayDataView;
import com.tuya.smart.uispecs.component.iviewImpl.DragSeekBar;
import com.tuya.smart.uispecs.component.iviewImpl.SingleChooseBar;
import com.tuya.smart.uispecs.component.iviewImpl.TimeNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UispecsControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void displayDataViewShowsFormattedValueAndForwardsTaps() {
        DisplayDataView view = new DisplayDataView(context);
        view.setFormatter(value -> value + " °C");
        view.setCurrentValue("21");
        view.setOnLRClickListener(new IDisplayView.OnLRClickListener() {
            @Override
            public void onLeftClick() {
                calls.add("left");
            }

            @Override
            public void onRightClick() {
                calls.add("right");
            }
        });
        // The right tap comes first, so the asserted order shows each side reaches its own
        // callback.
        view.findViewById(R.id.rl_right).performClick();
        view.findViewById(R.id.rl_left).performClick();
        // The formatter is applied to the current value: "21" becomes "21 °C".
        assertEquals("21 °C", ((TextView) view.findViewById(R.id.tv_display)).getText().toString());
        assertEquals(Arrays.asList("right", "left"), calls);
    }

    @Test
    public void timeNumberPickerSplitsAndJoinsSeconds() {
        TimeNumberPicker picker = new TimeNumberPicker(context);
        picker.setMaxValue(10 * 3600);
        // 2 × 3600 + 3 × 60 + 4 = 7384 s splits into 2 h, 3 min and 4 s.
        picker.setCurrentValue(2 * 3600 + 3 * 60 + 4);
        assertEquals(2, picker(picker, R.id.np_hour).getValue());
        assertEquals(3, picker(picker, R.id.np_minute).getValue());
        assertEquals(4, picker(picker, R.id.np_second).getValue());
        type(picker(picker, R.id.np_minute), 5);
        // Typing 5 minutes rejoins the fields into 2 × 3600 + 5 × 60 + 4 = 7504 s.
        assertEquals(2 * 3600 + 5 * 60 + 4, picker.getCurrentValue());
        picker.setTimeType(TimeNumberPicker.HM);
        assertEquals(View.GONE, picker.findViewById(R.id.rl_second).getVisibility());
        // HM hides the seconds and also drops them from the value, giving 7500.
        assertEquals(2 * 3600 + 5 * 60, picker.getCurrentValue());
    }

    @Test
    public void timeNumberPickerCapsMinutesAndSecondsOnlyAtTheMaximum() {
        TimeNumberPicker picker = new TimeNumberPicker(context);
        NumberPicker hour = picker(picker, R.id.np_hour);
        NumberPicker minute = picker(picker, R.id.np_minute);
        NumberPicker second = picker(picker, R.id.np_second);
        // The maximum is 9015 s, that is 2:30:15. Minutes are capped at 30 only at hour 2, and
        // seconds at 15 only at 2:30; any lower hour or minute gets the full 59.
        picker.setMaxValue(2 * 3600 + 30 * 60 + 15);
        picker.setCurrentValue(3600 + 10 * 60);
        type(hour, 2);
        assertMax(30, 59, minute, second);
        type(minute, 30);
        assertMax(30, 15, minute, second);
        type(hour, 1);
        assertMax(59, 59, minute, second);
        type(hour, 2);
        assertMax(30, 15, minute, second);
        type(minute, 29);
        assertMax(30, 59, minute, second);
        type(hour, 1);
        // Setting 2:30:15 through the API and then laying out must still leave the caps at 30 and
        // 15.
        picker.setCurrentValue(2 * 3600 + 30 * 60 + 15);
        picker.measure(0, 0);
        picker.layout(0, 0, 600, 400);
        assertMax(30, 15, minute, second);
    }

    @Test
    public void dragSeekBarPassesTheDraggedProgressAndShowsLabels() {
        DragSeekBar bar = new DragSeekBar(context);
        bar.setFormatter(value -> value + " W");
        bar.setMinValue(10);
        bar.setMaxValue(50);
        bar.setStep(10);
        bar.setScale(1);
        bar.setUnit("°");
        bar.setOnChangeListener(calls::add);
        // 24 held to the step of 10 gives 20, which the listener receives first. The floater shows
        // it with scale 1 and the unit as 2.0°, while the end labels use the formatter instead.
        bar.setCurrentValue(24);
        assertEquals("10 W", text(bar, R.id.tv_num_left));
        assertEquals("50 W", text(bar, R.id.tv_num_right));
        assertEquals("2.0°", floater(bar, R.id.seek_num).getText().toString());
        // The width is exactly 1000 px and the height unspecified, so the track gets a real width
        // to touch.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        bar.layout(0, 0, 1000, bar.getMeasuredHeight());
        View track = ((SeekBar) bar.findViewById(R.id.seek_num)).getChildAt(1);
        // Pressing and releasing at the track's right end moves to the maximum of 50.
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, track.getWidth(), 1, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, track.getWidth(), 1, 0));
        assertEquals(Arrays.asList(20, 50), calls);
        assertEquals(50, bar.getCurrentValue());
        assertEquals("5.0°", floater(bar, R.id.seek_num).getText().toString());
        bar.hideFloater();
        assertEquals(View.GONE, floater(bar, R.id.seek_num).getVisibility());
    }

    @Test
    public void dragSeekBarActsOnTheBarOfItsTypeAndShowsPercent() {
        DragSeekBar bar = new DragSeekBar(context);
        int[][] typeRowBar = {{DragSeekBar.SEEKTYPE_TEMP, R.id.rl_temp, R.id.seek_temp},
                {DragSeekBar.SEEKTYPE_BRIGHT, R.id.rl_brightness, R.id.seek_brightness},
                {DragSeekBar.SEEKTYPE_COMMON, R.id.rl_num, R.id.seek_num}};
        for (int[] t : typeRowBar) {
            bar.setSeekType(t[0]);
            // t[0] + 7 is used as a value distinct for each type. The bar of that type must show
            // it while the other rows are hidden.
            bar.setCurrentValue(t[0] + 7);
            for (int[] other : typeRowBar) {
                assertEquals(other == t ? View.VISIBLE : View.GONE, bar.findViewById(other[1]).getVisibility());
            }
            assertEquals(t[0] + 7, ((SeekBar) bar.findViewById(t[2])).getProgress());
        }
        bar.setMinValue(20);
        bar.setMaxValue(60);
        bar.setCurrentValue(50);
        // Percent maps 50 in the range 20 to 60 to (50 − 20) / (60 − 20) = 75%.
        bar.isPercent(true);
        assertEquals("75%", floater(bar, R.id.seek_num).getText().toString());
        bar.setSeekType(DragSeekBar.SEEKTYPE_COMMON);
        // Setting the seek type again shows the plain value, so the percent display does not
        // survive it.
        assertEquals("50", floater(bar, R.id.seek_num).getText().toString());
    }

    @Test
    public void singleChooseBarFromAttributesMarksTheTappedOption() {
        SingleChooseBar bar = new SingleChooseBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scbTextSize, "18sp")
                .addAttribute(R.attr.scbTxtSelectColor, "#FFEB3B")
                .addAttribute(R.attr.scbTxtUnSelectColor, "#2E7D32")
                .build());
        bar.setOperators(Arrays.asList("Low", "Mid", "High"));
        bar.setOnSelectListener(calls::add);
        bar.findViewById(R.id.tv_2).performClick();
        assertEquals(Arrays.asList(1), calls);
        assertEquals(1, bar.getCurrentPosition());
        TextView chosen = (TextView) bar.findViewById(R.id.tv_2);
        assertEquals(0xffffeb3b, chosen.getCurrentTextColor());
        assertEquals(0xff2e7d32, ((TextView) bar.findViewById(R.id.tv_1)).getCurrentTextColor());
        // 18sp is expected in pixels, as 18 times the scaled density.
        assertEquals(18 * context.getResources().getDisplayMetrics().scaledDensity, chosen.getTextSize(), 0.01f);
    }

    @Test
    public void singleChooseBarShowsOneTwoOrThreeOptions() {
        List<String> options = Arrays.asList("A", "B", "C", "D");
        // Only three option views exist: at count 4 all three show and the fourth option is
        // dropped. Hidden views have empty text.
        for (int count = 1; count <= 4; count++) {
            SingleChooseBar bar = new SingleChooseBar(context);
            bar.setOperators(options.subList(0, count));
            int[] ids = {R.id.tv_1, R.id.tv_2, R.id.tv_3};
            for (int i = 0; i < 3; i++) {
                boolean shown = i < count;
                assertEquals(shown ? View.VISIBLE : View.GONE, bar.findViewById(ids[i]).getVisibility());
                assertEquals(shown ? options.get(i) : "", text(bar, ids[i]));
            }
            // A later call with three options must bring back the views that a shorter list hid.
            bar.setOperators(options.subList(0, 3));
            for (int id : ids) {
                assertEquals(View.VISIBLE, bar.findViewById(id).getVisibility());
            }
        }
    }

    private static NumberPicker picker(View parent, int id) {
        return (NumberPicker) parent.findViewById(id);
    }

    /** Types the value into the picker's field and leaves it, as a user does. */
    private static void type(NumberPicker picker, int value) {
        EditText input = (EditText) picker.getChildAt(0);
        input.requestFocus();
        input.setText(String.valueOf(value));
        // Clearing focus ends the edit; the tests read the picker's value right after this.
        input.clearFocus();
    }

    private static void assertMax(int minuteMax, int secondMax, NumberPicker minute, NumberPicker second) {
        assertEquals(minuteMax, minute.getMaxValue());
        assertEquals(secondMax, second.getMaxValue());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static TextView floater(View parent, int id) {
        return (TextView) ((SeekBar) parent.findViewById(id)).getChildAt(0);
    }
}
