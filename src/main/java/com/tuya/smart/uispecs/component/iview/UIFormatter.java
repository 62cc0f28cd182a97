/*
 * Single-method contract that turns a raw string value into display text.
 */
package com.tuya.smart.uispecs.component.iview;

//格式化显示的值
public interface UIFormatter {
    String format(String value);
}
