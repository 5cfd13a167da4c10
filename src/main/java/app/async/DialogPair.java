package app.async;

import com.android.qmaker.core.uis.dialogs.AlertDialogFragment;

import promise.CompletionCallback;

/**
 * Pairs an alert dialog with the completion listener meant for it.
 */
public final class DialogPair {

    public final AlertDialogFragment dialog;
    public final CompletionCallback listener;

    public DialogPair(AlertDialogFragment dialog, CompletionCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
}
