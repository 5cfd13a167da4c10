/*
 * Runs when a dialog window appears, by kind. Kind 0 finishes setting up a MessageDialog: it
 * applies its cancel listener and cancelable flag, then calls onDialogShown and notifies each
 * non-null show listener in order. Any other kind shrinks the check box text of an InputDialog to
 * 10.5 sp.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.DialogInterface;
import android.util.TypedValue;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final MessageDialog dialog;

    public DialogShowListener(MessageDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                final MessageDialog d0 = dialog;
                // A detached fragment or a missing activity skips all of this setup.
                if (d0.isDetached() || d0.getActivity() == null)
                    return;
                if (d0.cancelListener != null)
                    d0.dialog.setOnCancelListener(d0.cancelListener);
                try {
                    if (!d0.cancelable)
                        d0.dialog.setCancelable(false);

                    d0.getRootView();
                    d0.onDialogShown();
                    for (DialogInterface.OnShowListener l : d0.showListeners) {
                        if (l != null)
                            l.onShow(d0.dialog);
                    }

                } catch (Exception e) {
                    // Any failure during setup is printed and the dialog is cancelled, so
                    // listeners after the failing one are not notified.
                    e.printStackTrace();
                    d0.cancel();
                }
                break;
            default:
                final InputDialog d = (InputDialog) dialog;
                d.getCheckBoxText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
        }
    }
}
