/*
 * Wraps another activity-result callback so that the dialog is dismissed after the result has been
 * handed on.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.Intent;

public final class ResultDismissCallback implements ActivityResultCallback {
    public final int mode;
    public final ActivityResultCallback delegate;
    public final MessageDialog dialog;

    public ResultDismissCallback(ActivityResultCallback delegate, MessageDialog dialog, int mode) {
        this.mode = mode;
        this.delegate = delegate;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        // Whatever the mode, the delegate, when not null, sees the result first and the dialog is
        // dismissed after it; a null delegate only dismisses.
        switch (mode) {
            case 1:
                if (delegate != null)
                    delegate.onResult(requestCode, resultCode, data);
                dialog.dismiss();
                break;
            default:
                if (delegate != null)
                    delegate.onResult(requestCode, resultCode, data);
                dialog.dismiss();
        }
    }
}
