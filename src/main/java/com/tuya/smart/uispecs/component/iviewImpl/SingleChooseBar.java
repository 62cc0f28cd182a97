/*
 * Acts as a segmented selector of up to three text options. It reads colors, text size and the
 * selected background from style attributes, then inflates three TextViews. setOperators labels
 * them from a list and hides the unused ones. A tap first notifies the OnSelectListener and then
 * highlights the tapped option. currentPos records the selection and stays -1 until a tap or
 * setCurrentPosition.
 */
package com.tuya.smart.uispecs.component.iviewImpl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.iview.IOperatorView;

import java.util.ArrayList;
import java.util.List;

public class SingleChooseBar extends RelativeLayout implements View.OnClickListener, IOperatorView {
    /**
     * Replaced by reference in setOperators; the list is not copied.
     */
    private List<String> operators = new ArrayList<>();
    private Context mContext;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private OnSelectListener mOnSelectListener;
    /**
     * -1 means nothing has been selected yet.
     */
    private int currentPos = -1;
    private int txtSelectColor;
    private int txtUnSelectColor;
    private int selectTxtBackground;
    private int background;
    /**
     * Holds a pixel size because getDimension returns pixels, which is why setTextSize uses
     * COMPLEX_UNIT_PX.
     */
    private float txtSize;

    public SingleChooseBar(Context context) {
        super(context);
        initView(context, null);
    }

    public SingleChooseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleChooseBar);
        // Each attribute falls back to a library resource when it is absent from the XML, for
        // example 14dp text and white selected text.
        if (ta != null) {
            background = ta.getResourceId(R.styleable.SingleChooseBar_scbBackground, R.drawable.uispecs_single_choose_bar_select_bg);
            txtSize = ta.getDimension(R.styleable.SingleChooseBar_scbTextSize, getResources().getDimension(R.dimen.dp_14));
            txtSelectColor = ta.getColor(R.styleable.SingleChooseBar_scbTxtSelectColor, getResources().getColor(R.color.white));
            txtUnSelectColor = ta.getColor(R.styleable.SingleChooseBar_scbTxtUnSelectColor, getResources().getColor(R.color.uispecs_text_color_title_second));
            selectTxtBackground = ta.getColor(R.styleable.SingleChooseBar_scbSelectTxtBackground, getResources().getColor(R.color.uispecs_progress_color_in_page));
            ta.recycle();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        // Must run before the text sizes are applied below, because it fills txtSize.
        initTypedArray(mContext, attrs);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.uispecs_layout_single_choose_bar, this);
        tv1 = rootView.findViewById(R.id.tv_1);
        tv2 = rootView.findViewById(R.id.tv_2);
        tv3 = rootView.findViewById(R.id.tv_3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
    }

    private void setSelectMode(TextView view) {
        // The selected option gets the drawable background, and the unselected option's background
        // is cleared.
        view.setBackgroundResource(background);
        view.setTextColor(txtSelectColor);
    }

    private void setUnSelectMode(TextView view) {
        view.setBackground(null);
        view.setTextColor(txtUnSelectColor);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOperators(List<String> list) {
        // Setting new labels leaves the highlight and currentPos unchanged.
        operators = list;
        resetView();
    }

    private void resetView() {
        // A null or empty list keeps whatever labels were shown before.
        if (operators == null || operators.isEmpty()) {
            return;
        }
        // The first view is always visible. Example: ["On"] labels tv1 and hides tv2 and tv3.
        if (operators.size() == 1) {
            tv1.setText(operators.get(0));
            tv2.setVisibility(GONE);
            tv3.setVisibility(GONE);
        } else if (operators.size() == 2) {
            tv1.setText(operators.get(0));
            tv2.setText(operators.get(1));
            tv2.setVisibility(VISIBLE);
            tv3.setVisibility(GONE);
        } else {
            tv1.setText(operators.get(0));
            tv2.setText(operators.get(1));
            tv3.setText(operators.get(2));
            tv2.setVisibility(VISIBLE);
            tv3.setVisibility(VISIBLE);
        }
    }

    public int getCurrentPosition() {
        return currentPos;
    }

    /**
     * Does not notify the listener. Positions outside 0..2 are stored but change no highlight.
     */
    public void setCurrentPosition(int pos) {
        setMode(pos);
    }


    /**
     * The listener runs before setMode, so getCurrentPosition called inside onSelect still returns
     * the previous position.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_1) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(0);
            }
            setMode(0);

        } else if (v.getId() == R.id.tv_2) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(1);
            }
            setMode(1);

        } else if (v.getId() == R.id.tv_3) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(2);
            }
            setMode(2);
        }
    }

    /**
     * Exactly one of the three views is highlighted for positions 0, 1 and 2.
     */
    private void setMode(int pos) {
        currentPos = pos;
        switch (pos) {
            case 0:
                setSelectMode(tv1);
                setUnSelectMode(tv2);
                setUnSelectMode(tv3);
                break;
            case 1:
                setUnSelectMode(tv1);
                setSelectMode(tv2);
                setUnSelectMode(tv3);
                break;
            case 2:
                setUnSelectMode(tv1);
                setUnSelectMode(tv2);
                setSelectMode(tv3);
                break;
        }
    }


}
