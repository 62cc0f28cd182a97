/*
 * Declares the callback pair for taps on a display's left and right areas.
 */
package com.tuya.smart.uispecs.component.iview;

/**
 * 业务显示View:作用，显示业务value(包括left，right),格式化业务value的显示
 *
 */
public interface IDisplayView {
    interface OnLRClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
