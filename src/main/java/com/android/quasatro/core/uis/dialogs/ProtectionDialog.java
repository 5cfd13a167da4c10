/*
 * A message dialog that shows as soon as it is built. The factory sets the icon, title, message
 * and up to three button labels, then shows it under a fixed tag, and the dialog passes the
 * pressed button's value to the stored callback.
 */
package com.android.quasatro.core.uis.dialogs;

import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionCallback;

/**
 * Alert about a protected package (or any blocking notice): an icon, a title, a message and up
 * to three buttons; the pressed button (a DialogInterface.BUTTON_* value) goes to the callback.
 */
public class ProtectionDialog extends MessageDialog {
    public CompletionCallback callback;

    /** Builds the dialog and shows it at once, like the other factories of this package. */
    public static ProtectionDialog newInstance(FragmentActivity activity, int iconResId, String title, String message, String[] buttons, CompletionCallback callback) {
        ProtectionDialog dialog = new ProtectionDialog();
        dialog.callback = callback;
        dialog.setIcon(iconResId);
        // No input field, so the dialog only reports which button was pressed.
        dialog.hasInput = false;
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Labels map by position: the first is positive, the second negative, the third neutral.
        // Extra labels are ignored, and a null or empty array leaves every button unset.
        if (buttons != null) {
            if (buttons.length > 0)
                dialog.setPositiveText(buttons[0]);
            if (buttons.length > 1)
                dialog.setNegativeText(buttons[1]);
            if (buttons.length > 2)
                dialog.setNeutralText(buttons[2]);
        }
        dialog.showSafely(activity, "protection_dialog");
        return dialog;
    }

    public static ProtectionDialog showAlert(FragmentActivity activity, int iconResId, String title, String message, String[] buttons, CompletionCallback callback) {
        return newInstance(activity, iconResId, title, message, buttons, callback);
    }

    @Override
    public void onButtonClick(int which) {
        // Without a callback a press does nothing more here.
        if (callback != null)
            callback.onComplete(which);
    }
}
