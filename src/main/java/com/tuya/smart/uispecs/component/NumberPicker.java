/*
 * Wraps the framework picker's listener so that callbacks receive this subclass instead of
 * android.widget.NumberPicker, and listeners need no cast.
 */
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number picker whose value-change listener gets this picker type.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Told when the user changes the value.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener that runs when the user changes the value.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // This overloads the framework setter rather than overriding it, because the parameter
        // type differs. An adapter forwards each change with NumberPicker.this as the picker and
        // leaves oldVal and newVal unchanged. Each call replaces the adapter set before it.
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
