/*
 * One static helper that goes from the activity's window to its focused view and then to the
 * system's InputMethodManager.
 */
package com.garlafen.im.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class KeyBoardUtils {

    /**
     * Shows the soft keyboard for the activity's focused view, if one has focus.
     */
    public static void showKeyboard(Activity activity) {
        View view = activity.getWindow().getCurrentFocus();
        // With no focused view there is nothing to attach the keyboard to, so the call is skipped.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a request the system may decline, so the keyboard can stay hidden.
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
