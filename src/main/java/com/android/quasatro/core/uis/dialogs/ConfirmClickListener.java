/*
 * Gates a ChoiceDialog button on its check box. When the box is checked, it runs that button's
 * click handling and dismisses the dialog; otherwise it shows the error message on the check box
 * text and focuses it.
 */
package com.android.quasatro.core.uis.dialogs;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ChoiceDialog dialog;
    public final int buttonIndex;

    public ConfirmClickListener(ChoiceDialog d, int id) {
        dialog = d;
        buttonIndex = id;
    }

    @Override
    public final void onClick(View v) {
        final ChoiceDialog d = dialog;

        // Making the text focusable lets the requestFocus below take effect, so the error is
        // shown.
        d.getCheckBoxText().setFocusable(true);
        d.getCheckBoxText().setFocusableInTouchMode(true);
        if (d.getCheckBox().isChecked()) {
            for (Object cb : d.pendingCallbacks) {
                androidx.recyclerview.widget.c_2.n(cb);
                throw null;
            }
            d.handleButtonClick(buttonIndex);
            d.dismiss();
        } else {
            d.getCheckBoxText().setError(d.errorMessage);
            d.getCheckBoxText().requestFocus();
            // The next toggle of the box is forwarded to a kind-1 listener, which clears this
            // error.
            d.checkedListener = new CheckedChangeListener(d, 1);

        }
    }
}
