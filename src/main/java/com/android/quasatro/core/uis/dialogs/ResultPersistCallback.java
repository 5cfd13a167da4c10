/*
 * On a successful picker result, reports the returned URI with its original flags and a
 * persistence mode, persisting access first when asked. On any other result only the dialog is
 * dismissed.
 */
package com.android.quasatro.core.uis.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionCallback;
import app.async.PersistenceMode;
import app.async.Triplet;
import app.util.StreamUtils;

public final class ResultPersistCallback implements ActivityResultCallback {
    public final boolean persist;
    public final FragmentActivity fragment;
    public final CompletionCallback callback;
    public final MessageDialog dialog;

    public ResultPersistCallback(boolean persist, FragmentActivity fragment, CompletionCallback callback, MessageDialog dialog) {
        this.persist = persist;
        this.fragment = fragment;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            PersistenceMode persistenceMode = null;
            if (persist) {
                // The prefix-grant flag is added only to the flags used for persisting; the
                // Triplet gets the picker's flags unchanged. An exception here propagates before
                // the callback and the dismiss.
                persistenceMode = StreamUtils.persistUriPermission(fragment, uri, data.getFlags() | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION, true, false);
            } else
                persistenceMode = PersistenceMode.NOT_PERSISTED;
            if (callback != null)
                callback.onComplete(new Triplet(uri, data.getFlags(), persistenceMode));
        }
        dialog.dismiss();
    }

}
