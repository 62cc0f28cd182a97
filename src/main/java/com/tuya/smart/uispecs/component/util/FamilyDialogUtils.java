/*
 * Builds a platform AlertDialog, shows it at once and returns it, so the caller can dismiss or
 * inspect the live dialog. The platform closes the dialog after either button is pressed, and then
 * the matching listener method runs. Closing it with back or an outside touch calls neither
 * method.
 */
package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialogs of the UI kit.
 */
public class FamilyDialogUtils {

    /**
     * onConfirmClick runs on the positive button, onCancelClick on the negative one.
     */
    public interface ConfirmAndCancelListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * Shows a dialog with a title, an optional message and content view, and two buttons.
     */
    public static AlertDialog showConfirmAndCancelDialog(Context context, String title, String message, View content,
                                                         String negative, String positive, final ConfirmAndCancelListener listener) {
        // Both button handlers call listener with no check, so a listener must be supplied.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(content)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelClick();
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmClick();
                    }
                })
                .show();
    }
}
