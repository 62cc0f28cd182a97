/*
 * Declares an empty interface that holds no constants or methods.
 */
package com.garlafen.im.ui.groupNotice;

public interface GroupConstants {
}
