/*
 * Picks a duration with hour, minute and second NumberPickers, converting to and from total
 * seconds through TimeUtils. setMaxValue caps the hour picker and installs listeners. Those
 * listeners tighten the minute and second caps when the hour, and then the minute, reach the
 * maximum's parts, and restore 59 otherwise. setCurrentValue splits seconds into the pickers; when
 * the value equals the maximum, it tightens the caps after the next layout. The HM type hides the
 * seconds row and keeps seconds at 0.
 */
package com.tuya.smart.uispecs.component.iviewImpl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.NumberPicker;
import com.tuya.smart.uispecs.component.iview.IValueView;
import com.tuya.smart.uispecs.component.iview.UIFormatter;
import com.tuya.smart.uispecs.component.util.TimeUtils;

import java.util.Arrays;

public class TimeNumberPicker extends RelativeLayout implements IValueView {

    public static final int HMS = 0;
    public static final int HM = 1;
    private Context mContext;
    private UIFormatter mFormatter;
    private int mType;
    private NumberPicker mNp_hour;
    private View mRl_minute;
    private NumberPicker mNp_minute;
    private View mUnit_second;
    private View mRl_second;
    private NumberPicker mNp_second;
    /**
     * Stays 0 until setMaxValue, so before that only setCurrentValue(0) matches it and triggers
     * the deferred tightening.
     */
    private int max = 0;

    public TimeNumberPicker(Context context) {
        super(context);
        initView(context, null);
    }

    public TimeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uispecs_layout_np_choose_timer, this);
        mNp_hour = findViewById(R.id.np_hour);
        mRl_minute = findViewById(R.id.rl_minute);
        mNp_minute = findViewById(R.id.np_minute);
        mRl_second = findViewById(R.id.rl_second);
        mNp_second = findViewById(R.id.np_second);
    }

    /**
     * HM hides the seconds row and zeros it; HMS makes no visibility change.
     */
    public void setTimeType(int type) {
        mType = type;
        if (mType == HM) {
            mRl_second.setVisibility(GONE);
            mNp_second.setValue(0);
        }
    }

    public void setCurrentValue(int second) {
        final int[] parts = TimeUtils.splitSeconds(second);
        // 当前值等于最大值时，布局完成后再收紧分、秒的最大值
        if (Arrays.equals(TimeUtils.splitSeconds(max), parts)) {
            // Tightening is deferred to the next layout pass. The listener removes itself, so it
            // runs once.
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mNp_minute.setMaxValue(parts[1]);
                    mNp_second.setMaxValue(parts[2]);
                    removeOnLayoutChangeListener(this);
                }
            });
        }
        mNp_hour.setValue(parts[0]);
        mNp_minute.setValue(parts[1]);
        // In HM mode, seconds are forced to 0 whatever the input.
        mNp_second.setValue(mType == HM ? 0 : parts[2]);

    }

    /**
     * Rejoins the three picker values into a total of seconds; in HM mode the seconds part is 0.
     */
    public int getCurrentValue() {
        int[] values = new int[3];
        values[0] = mNp_hour.getValue();
        values[1] = mNp_minute.getValue();
        values[2] = mNp_second.getValue();
        return TimeUtils.joinSeconds(values);
    }

    public String getFormatString() {
        String formatValue = String.valueOf(getCurrentValue());
        if (mFormatter != null) {
            formatValue = mFormatter.format(formatValue);
        }
        return formatValue;
    }

    /**
     * Gives all three pickers a floor of 0; the argument does not enter the result.
     */
    public void setMinValue(int min) {
        mNp_hour.setMinValue(0);
        mNp_minute.setMinValue(0);
        mNp_second.setMinValue(0);
    }


    /**
     * Example: if max splits into 1 h, 2 min, 5 s, the hour picker is capped at 1. Minutes and
     * seconds are capped at 2 and 5 only while the hour is 1, and the seconds cap also needs
     * minute 2.
     */
    public void setMaxValue(int max) {
        this.max = max;
        final int[] parts = TimeUtils.splitSeconds(max);
        mNp_hour.setMaxValue(parts[0]);
        // Minutes and seconds start fully open at 59 until the hour reaches its cap.
        mNp_minute.setMaxValue(59);
        mNp_second.setMaxValue(59);
        // Replaces any earlier listener. Each call captures its own parts, so the latest maximum
        // wins.
        mNp_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int currentVal) {
                if (currentVal == parts[0]) {
                    mNp_minute.setMaxValue(parts[1]);
                    // The seconds cap is tightened only if the minute already sits at its cap;
                    // otherwise it keeps its current cap.
                    if (mNp_minute.getValue() == parts[1]) {
                        mNp_second.setMaxValue(parts[2]);
                    }
                } else {
                    mNp_minute.setMaxValue(59);
                    mNp_second.setMaxValue(59);
                }
            }
        });

        mNp_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int currentVal) {
                // Both the hour and the minute must be at the maximum's parts before seconds are
                // limited.
                if (mNp_hour.getValue() == parts[0] && currentVal == parts[1]) {
                    mNp_second.setMaxValue(parts[2]);
                } else {
                    mNp_second.setMaxValue(59);
                }
            }
        });
    }

    public void setFormatter(UIFormatter formatter) {
        mFormatter = formatter;
    }

    public void setOnChangeListener(OnChangeListener listener) {
    }

    public void setStep(int step) {
    }
}
