/*
 * Builds and shows a confirmation dialog with a check box, then reports the pressed button and the
 * box state as one bit-flag integer to a CompletionCallback. newInstance sets the fields,
 * refreshes the views and shows the dialog. onViewsBound later wires the box to enable or disable
 * buttons and, when an error message is set, routes the clicks of buttonIds through
 * ConfirmClickListener so they need the box to be checked.
 */
package com.android.quasatro.core.uis.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.android.qmaker.core.R;

import android.app.AlertDialog;
import numbers.IntUtils;
import app.graphics.BitmapUtils;
import callbacks.CompletionCallback;

public class ChoiceDialog extends MessageDialog {
    public CompletionCallback callback;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Starts empty, so setButtonsEnabled and the confirm routing do nothing until setButtonIds
     * supplies ids.
     */
    public int[] buttonIds = new int[0];
    /**
     * Shown on the check box text when a routed button is pressed while unchecked; if it is null
     * or empty, the buttons keep their normal click handling.
     */
    public String errorMessage;

    public final void setButtonIds(int[] ids) {
        buttonIds = ids;
    }

    public static ChoiceDialog newInstance(FragmentActivity fm, Object iconId,
                                           String title, String message,
                                           String checkboxText, String[] buttons,
                                           CompletionCallback callback) {
        ChoiceDialog dialog = new ChoiceDialog();

        dialog.callback = callback;
        // A null icon falls back to the warning drawable, and a numeric value such as 17 is taken
        // as a resource id.
        if (iconId == null)
            dialog.setIcon(R.drawable.ic_warning_white);
        else if (BitmapUtils.isNumeric(iconId.toString()))
            dialog.setIcon(IntUtils.toInt(iconId));
        else if (BitmapUtils.isNumeric(iconId.toString())) {
            dialog.icon = iconId.toString();
            dialog.updateViews();
        }

        dialog.hasInput = false;
        dialog.showKeyboard = false;
        dialog.hasCheckBox = true;

        View root = dialog.getRootView();
        if (root != null && root.findViewById(R.id.parts) != null)
            dialog.getRootView().findViewById(R.id.parts).setVisibility(View.VISIBLE);

        dialog.checkBoxClickable = true;

        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.checkBoxText = checkboxText;
        dialog.updateViews();

        // Texts map by position: index 0 to positive, 1 to negative and 2 to neutral. Further
        // entries are ignored, and a null array sets none.
        if (buttons != null) {
            if (buttons.length > 0)
                dialog.setPositiveText(buttons[0]);

            if (buttons.length > 1)
                dialog.setNegativeText(buttons[1]);
            if (buttons.length > 2)
                dialog.setNeutralText(buttons[2]);
        }

        // showSafely runs under the tag QDialog before the dialog is returned to the caller.
        dialog.showSafely(fm, "QDialog");

        return dialog;
    }

    @Override
    public final void onViewsBound() {
        final CompoundButton box = getCheckBox();

        if (box != null) {
            // Syncs the buttons with the box's current state before listening, because the
            // listener only reacts to later changes.
            setButtonsEnabled(box.isChecked());
            box.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));

            // Only a non-empty error message gives the listed buttons a ConfirmClickListener,
            // which replaces any click listener they had.
            if (!TextUtils.isEmpty(errorMessage))
                for (int id : buttonIds) {
                    getButton(id).setOnClickListener(new ConfirmClickListener(this, id));
                }
        }
    }

    /**
     * For each standard button, the inner loop skips ids equal to it and applies !disable at the
     * first id that differs. For example, with buttonIds {BUTTON_POSITIVE} the positive button is
     * left as is, while the negative and neutral buttons are set to !disable.
     */
    public final void setButtonsEnabled(boolean disable) {
        if (buttonIds != null && buttonIds.length > 0)
            for (int i : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
                for (int item : buttonIds) {
                    if (i == item)
                        continue;

                    View button = ((AlertDialog) getAlertDialog()).getButton(i);

                    if (button != null)
                        button.setEnabled(!disable);
                    break;
                }
            }
    }

    @Override
    public final void onButtonClick(int which) {
        final Activity ctx = getActivity();
        // Nothing is reported when the activity is gone or finishing, or when no callback was
        // given.
        if (ctx == null || ctx.isFinishing() || callback == null)
            return;


        // Button results are reported as flags: 1, 2, 4 for the buttons and 8 when checked
        if (which == Dialog.BUTTON_NEUTRAL)
            which = 4;

        // Math.abs maps BUTTON_POSITIVE (-1) to 1 and BUTTON_NEGATIVE (-2) to 2; neutral was
        // already rewritten to 4.
        int state = Math.abs(which);

        // Example: the negative button pressed with the box checked gives 2 | 8 = 10.
        if (getCheckBox().isChecked())
            state |= 8;

        callback.onComplete(state);
    }
}
