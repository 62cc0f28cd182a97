/*
 * Shows a string value in an inflated text view, passing it through an optional UIFormatter first.
 * It also forwards taps on the layout's left and right areas to one OnLRClickListener. The click
 * handlers look up the listener when a tap happens, so the listener and formatter can be set in
 * any order. getFormatString reads back the text exactly as it is currently displayed.
 */
package com.tuya.smart.uispecs.component.iviewImpl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.iview.IDisplayView;
import com.tuya.smart.uispecs.component.iview.UIFormatter;

public class DisplayDataView extends LinearLayout implements IDisplayView {
    private UIFormatter mFormatter;
    private OnLRClickListener mListener;
    private Context mContext;
    private TextView mTv_display;

    public DisplayDataView(Context context) {
        super(context);
        initView(context, null);
    }

    public DisplayDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uispecs_layout_display_data, this);
        mTv_display = findViewById(R.id.tv_display);
        View rl_left = findViewById(R.id.rl_left);
        View rl_right = findViewById(R.id.rl_right);
        // The listener is read at tap time, so a listener set after construction still receives
        // taps; while it is null, taps are ignored.
        rl_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftClick();
                }
            }
        });
        rl_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick();
                }
            }
        });
    }


    //显示
    public void setCurrentValue(String value) {
        String formatValue = value;
        // With no formatter, the raw value is shown unchanged.
        if (mFormatter != null) {
            formatValue = mFormatter.format(value);
        }
        mTv_display.setText(formatValue);
    }

    /**
     * Only later setCurrentValue calls use the new formatter; text that is already shown is not
     * re-formatted.
     */
    public void setFormatter(UIFormatter formatter) {
        mFormatter = formatter;
    }

    public void setOnLRClickListener(OnLRClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns the displayed, already formatted text, not the raw value last passed to
     * setCurrentValue.
     */
    public String getFormatString() {
        return mTv_display.getText().toString();
    }
}
