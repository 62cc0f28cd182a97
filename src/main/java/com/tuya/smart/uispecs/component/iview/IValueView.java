/*
 * Declares the callback that receives a view's new integer value.
 */
package com.tuya.smart.uispecs.component.iview;

/**
 * 业务Value：数值，颜色， 时间
 *
 */
public interface IValueView {

    interface OnChangeListener {
        void onChange(int value);
    }

}
