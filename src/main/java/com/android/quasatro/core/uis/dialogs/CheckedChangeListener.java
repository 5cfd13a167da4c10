/*
 * Dispatches check-box changes by kind. Kind 0 forwards the change to a ChoiceDialog's own
 * listener and then enables or disables its buttons. Kind 1 clears the error on a ChoiceDialog's
 * check box text, and any other kind forwards to the listener held in a Chip's u field.
 */
package com.android.quasatro.core.uis.dialogs;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                final ChoiceDialog d0 = (ChoiceDialog) target;
                if (d0.checkedListener != null)
                    d0.checkedListener.onCheckedChanged(buttonView, isChecked);

                // This runs after the forwarded listener, so a kind-1 listener installed by
                // ConfirmClickListener clears the error first.
                d0.setButtonsEnabled(isChecked);

                break;
            case 1:
                final ChoiceDialog d1 = (ChoiceDialog) target;
                d1.getCheckBoxText().setError(null);
                break;
            default:
                if (((Chip) target).u != null)
                    ((Chip) target).u.onCheckedChanged(buttonView, isChecked);
        }
    }
}
