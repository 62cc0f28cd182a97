/*
 * Stacks a value label above a framework seek bar and maps the bar's integer positions 0..n onto
 * the values min, min+step and so on, capped at max. Every setter goes through setRange or
 * showValue, so the label is rebuilt after each change. The framework bar's change callbacks are
 * passed on to an OnProgressChangeListener with the mapped value rather than the raw position.
 */
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A seek bar from min to max in steps, with a label (the floater) above it showing the value.
 */
public class SeekBar extends LinearLayout implements android.widget.SeekBar.OnSeekBarChangeListener {

    /**
     * onStartTrackingTouch when a touch starts, onProgressChanged on every change, onStopTrackingTouch
     * when the touch ends.
     */
    public interface OnProgressChangeListener {
        void onStartTrackingTouch(SeekBar bar);

        void onProgressChanged(SeekBar bar, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBar bar);
    }

    private final TextView mFloater;
    private final android.widget.SeekBar mBar;
    private OnProgressChangeListener mListener;
    private int mMin = 0;
    private int mMax = 100;
    private int mStep = 1;
    /**
     * Scale and unit change only the label text. getProgress still returns the unscaled int.
     */
    private int mScale = 0;
    private String mUnit = "";
    /**
     * Any type other than 1 falls through to the plain value format in showValue.
     */
    private int mProgressType = 0;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mFloater = new TextView(context);
        mFloater.setGravity(Gravity.CENTER);
        addView(mFloater, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBar = new android.widget.SeekBar(context);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBar.setOnSeekBarChangeListener(this);
        // Applies the defaults: the bar max becomes 100, giving one position for each value from 0
        // to 100.
        setRange(mMin, mMax, mStep);
    }

    /**
     * Sets the lowest value; the progress keeps its value where the new range allows.
     */
    public void setMin(int min) {
        setRange(min, mMax, mStep);
    }

    /**
     * Sets the highest value; the progress keeps its value where the new range allows.
     */
    public void setMax(int max) {
        setRange(mMin, max, mStep);
    }

    /**
     * The progress moves from min in steps of this size.
     */
    public void setStep(int step) {
        setRange(mMin, mMax, Math.max(1, step));
    }

    private void setRange(int min, int max, int step) {
        // Reads the value before min, max and step change, so it can be snapped back onto the new
        // grid afterwards.
        int progress = getProgress();
        mMin = min;
        mMax = max;
        mStep = step;
        // The bar max is the step count rounded up, so a partial last step still reaches max. For
        // example, min 0, max 10 and step 3 give (10+2)/3 = 4, so the positions run from 0 to 4.
        mBar.setMax((mMax - mMin + mStep - 1) / mStep);
        setProgress(progress);
    }

    /**
     * Moves to the step nearest to the given value.
     */
    public void setProgress(int progress) {
        // Rounds to the nearest position. With min 0 and step 3, a value of 5 gives round(1.67) =
        // 2, which is the value 6. The framework bar clamps positions that fall outside 0 to its
        // max.
        mBar.setProgress(Math.round((progress - mMin) / (float) mStep));
        // Refreshes the label here too, because the bar sends no change callback when its position
        // stays the same.
        showValue();
    }

    /**
     * Gives the value, from min to max.
     */
    public int getProgress() {
        // The last position can overshoot max, so the result is capped. With min 0, max 10 and
        // step 3, position 4 gives 12, which is returned as 10.
        return Math.min(mMin + mBar.getProgress() * mStep, mMax);
    }

    /**
     * The shown value is the progress divided by 10 to the power of scale, with scale decimals.
     */
    public void setScale(int scale) {
        mScale = scale;
        showValue();
    }

    /**
     * The unit is shown after the value.
     */
    public void setUnit(String unit) {
        mUnit = unit;
        showValue();
    }

    /**
     * 0 shows the value, 1 shows the percent of the range from min to max.
     */
    public void setProgressType(int type) {
        mProgressType = type;
        showValue();
    }

    /**
     * Shows the value label.
     */
    public void showFloater() {
        mFloater.setVisibility(VISIBLE);
    }

    /**
     * Hides the value label.
     */
    public void hideFloater() {
        mFloater.setVisibility(GONE);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    private void showValue() {
        int progress = getProgress();
        if (mProgressType == 1) {
            int range = mMax - mMin;
            // Shows the integer percent of the way from min. With min 0 and max 10, a value of 9
            // shows 90%. A zero-width range shows 0% instead of dividing by zero.
            mFloater.setText((range == 0 ? 0 : (progress - mMin) * 100 / range) + "%");
        } else {
            // Locale.US keeps a dot as the decimal separator. A value of 255 with scale 1 and unit
            // "°" shows "25.5°".
            mFloater.setText(String.format(Locale.US, "%." + mScale + "f", progress / Math.pow(10, mScale)) + mUnit);
        }
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        // The label and the listener both get the mapped value, so position 2 with min 0 and step
        // 3 is reported as 6. Changes made through setProgress arrive with fromUser false.
        showValue();
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        if (mListener != null) {
            mListener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
    }
}
