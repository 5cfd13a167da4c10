/*
 * Enables a button only while the watched text is non-empty, reacting in onTextChanged; the other
 * two TextWatcher callbacks do nothing and the dialog is held but not read here.
 */
package com.android.quasatro.core.uis.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

public final class ButtonEnableWatcher implements TextWatcher {
    public final MessageDialog dialog;
    public final Button button;

    public ButtonEnableWatcher(MessageDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int i, int i2, int i3) {
        // Empty
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Null or empty text, such as after deleting the last character, disables the button, and
        // a null button makes the watcher do nothing.
        if (button != null)
            button.setEnabled(text != null && text.length() > 0);
    }
}
