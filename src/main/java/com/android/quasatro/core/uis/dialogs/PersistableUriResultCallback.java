/*
 * Handles a document-picker result by optionally persisting access to the returned URI, then
 * reporting the URI, its returned flags and the persistence mode. With persist false the mode
 * stays NOT_PERSISTED. A non-OK result skips the callback entirely. The dialog is dismissed on
 * every path that does not throw.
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

public final class PersistableUriResultCallback implements ActivityResultCallback {
    public final boolean persist;
    public final boolean takePersist;
    public final FragmentActivity fragment;
    public final CompletionCallback callback;
    public final MessageDialog dialog;

    public PersistableUriResultCallback(boolean persist, boolean takePersist, FragmentActivity fragment, CompletionCallback callback, MessageDialog dialog) {
        this.persist = persist;
        this.takePersist = takePersist;
        this.fragment = fragment;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            PersistenceMode persistenceMode = PersistenceMode.NOT_PERSISTED;
            if (persist) {
                // When takePersist is set, persisting is first tried with the prefix-grant flag
                // added. If that throws, it is retried with only the flags the picker returned,
                // and an exception from the retry propagates before the callback and the dismiss.
                if (takePersist) {
                    try {
                        persistenceMode = StreamUtils.persistUriPermission(fragment, uri, data.getFlags() | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION, false, true);
                    } catch (Exception exx) {
                        persistenceMode = StreamUtils.persistUriPermission(fragment, uri, data.getFlags(), false, true);
                    }
                } else {
                    persistenceMode = StreamUtils.persistUriPermission(fragment, uri, data.getFlags() |
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION, true, false);
                }
            }
            if (callback != null)
                callback.onComplete(new Triplet(uri, data.getFlags(), persistenceMode));
        }
        dialog.dismiss();
    }

}
