/*
 * Declares the callback that reports which option position a user selected.
 */
package com.tuya.smart.uispecs.component.iview;

/**
 * 业务操作：增减，开关，进程
 *
 */
public interface IOperatorView {
    interface OnSelectListener{
        void onSelect(int position);
    }
}
