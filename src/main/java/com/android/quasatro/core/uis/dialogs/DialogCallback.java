package com.android.quasatro.core.uis.dialogs;

/**
 * Told of each button click of the message dialog it is attached to, before the dialog closes.
 */
public interface DialogCallback{
    void onClick(MessageDialog dialog, int whichButton);
}
