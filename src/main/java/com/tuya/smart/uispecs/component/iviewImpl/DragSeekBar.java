/*
 * Holds three SeekBars from one layout (temperature, brightness and plain number) and shows only
 * the one chosen by the seek type. It routes every value, range, step, scale, unit, floater and
 * listener call to that current bar. Values go through an optional UIFormatter for the min/max
 * labels and for getFormatString. Call setSeekType before the other setters, because they
 * configure only the current bar. Switching type afterwards leaves the new bar unconfigured and
 * the change listener attached to the old one.
 */
package com.tuya.smart.uispecs.component.iviewImpl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.SeekBar;
import com.tuya.smart.uispecs.component.iview.IValueView;
import com.tuya.smart.uispecs.component.iview.UIFormatter;

public class DragSeekBar extends LinearLayout implements IValueView {

    public static final int SEEKTYPE_COMMON = 0;
    public static final int SEEKTYPE_BRIGHT = 1;
    public static final int SEEKTYPE_TEMP = 2;
    private UIFormatter mFormatter;
    private Context mContext;
    private View mRl_temp;
    private SeekBar mSeek_temp;
    private View mRl_brightness;
    private SeekBar mSeek_brightness;
    private View mRl_num;
    private SeekBar mSeek_num;
    private TextView mTv_num_left;
    private TextView mTv_num_right;

    /**
     * Set in initView through setSeekType(SEEKTYPE_COMMON), so it is non-null before any public
     * setter runs.
     */
    private SeekBar mCurrentSeekBar;
    private int mSeekType = SEEKTYPE_COMMON;
    private boolean isPercent;

    public DragSeekBar(Context context) {
        super(context);
        initView(context, null);
    }

    public DragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.uispecs_layout_ln_seekbar, this);
        mRl_temp = findViewById(R.id.rl_temp);
        mSeek_temp = findViewById(R.id.seek_temp);

        mRl_brightness = findViewById(R.id.rl_brightness);
        mSeek_brightness = findViewById(R.id.seek_brightness);

        mRl_num = findViewById(R.id.rl_num);
        mSeek_num = findViewById(R.id.seek_num);
        mTv_num_left = findViewById(R.id.tv_num_left);
        mTv_num_right = findViewById(R.id.tv_num_right);

        // Selects the number bar at construction so the delegating methods have a target.
        setSeekType(mSeekType);
    }

    public void setSeekType(int seekType) {
        this.mSeekType = seekType;
        // A value other than the three constants keeps the previous bar and visibility, but the
        // integer progress type below is still applied.
        switch (seekType) {
            case SEEKTYPE_COMMON:
                mCurrentSeekBar = mSeek_num;
                mRl_brightness.setVisibility(GONE);
                mRl_temp.setVisibility(GONE);
                mRl_num.setVisibility(VISIBLE);
                break;
            case SEEKTYPE_TEMP:
                mCurrentSeekBar = mSeek_temp;
                mRl_temp.setVisibility(VISIBLE);
                mRl_num.setVisibility(GONE);
                mRl_brightness.setVisibility(GONE);
                break;
            case SEEKTYPE_BRIGHT:
                mCurrentSeekBar = mSeek_brightness;
                mRl_brightness.setVisibility(VISIBLE);
                mRl_temp.setVisibility(GONE);
                mRl_num.setVisibility(GONE);
                break;
        }
        // 0: 整数显示
        mCurrentSeekBar.setProgressType(0);
    }

    /**
     * Passing false does not switch back to integer display; only setSeekType resets it.
     */
    public void isPercent(boolean enable) {
        isPercent = enable;
        if (enable) {
            // 1: 百分比显示
            mCurrentSeekBar.setProgressType(1);
        }
    }


    public void setCurrentValue(int value) {
        mCurrentSeekBar.setProgress(value);
    }

    public void showFloater() {
        mCurrentSeekBar.showFloater();
    }

    public void hideFloater() {
        mCurrentSeekBar.hideFloater();
    }


    /**
     * Reads the progress of whichever bar is current, not of a specific row.
     */
    public int getCurrentValue() {
        return mCurrentSeekBar.getProgress();
    }

    public String getFormatString() {
        int currentValue = mCurrentSeekBar.getProgress();
        return getFormatString(currentValue);
    }

    /**
     * Example: value 30 becomes "30", and that string is what the formatter receives.
     */
    private String getFormatString(int value) {
        String formatValue = String.valueOf(value);
        if (mFormatter != null) {
            formatValue = mFormatter.format(formatValue);
        }
        return formatValue;
    }

    /**
     * The label is formatted at call time, so set the formatter first for the min and max labels
     * to use it.
     */
    public void setMinValue(int min) {
        mCurrentSeekBar.setMin(min);
        mTv_num_left.setText(getFormatString(min));
    }

    public void setMaxValue(int max) {
        mCurrentSeekBar.setMax(max);
        mTv_num_right.setText(getFormatString(max));
    }

    /**
     * Applies only to the current bar.
     */
    public void setStep(int step) {
        mCurrentSeekBar.setStep(step);

    }

    public void setFormatter(UIFormatter formatter) {
        mFormatter = formatter;
    }


    public void setScale(int scale) {
        mCurrentSeekBar.setScale(scale);
    }

    public void setUnit(String unitString) {
        mCurrentSeekBar.setUnit(unitString);
    }

    /**
     * Installs a new progress listener on the current bar, replacing any earlier one. Every
     * progress change is forwarded regardless of the dragged flag, and start and stop tracking
     * events are ignored. The listener is called without a null check, so it must not be null.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        mCurrentSeekBar.setOnProgressChangeListener(new SeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar progressBar) {
            }

            @Override
            public void onProgressChanged(SeekBar progressBar, int progress, boolean dragged) {
                listener.onChange(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar progressBar) {
            }
        });
    }
}
