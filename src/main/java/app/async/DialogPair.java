/*
 * Holder with final fields that keeps a MessageDialog together with the CompletionCallback meant
 * for it.
 */
package app.async;

import com.android.quasatro.core.uis.dialogs.MessageDialog;

import callbacks.CompletionCallback;

public final class DialogPair {

    public final MessageDialog dialog;
    public final CompletionCallback listener;

    public DialogPair(MessageDialog dialog, CompletionCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
}
