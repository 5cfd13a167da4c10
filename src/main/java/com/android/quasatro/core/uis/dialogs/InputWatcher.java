/*
 * TextWatcher that makes the dialog's positive button enabled only while the input holds at least
 * one character. Only onTextChanged acts; the other two callbacks are empty.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class InputWatcher implements TextWatcher {
        public final InputDialog dialog;

        public InputWatcher(InputDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // getButton can return null before the dialog's buttons exist, and then nothing is
            // changed.
            if(button != null){
                // Length counts spaces, so "  " enables the button even though InputDialog later
                // trims it to "".
                boolean enable = s.length() > 0;
                button.setEnabled(enable);
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {

        }
    }
