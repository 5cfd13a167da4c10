/*
 * Handles the picker result for a chosen directory or document. On success it persists the granted
 * URI access and reports the URI, its flags and the resulting persistence mode to the caller. On
 * cancel or failure it shows a short toast instead. The dialog is dismissed in both cases, after
 * the callback or toast.
 */
package com.android.quasatro.core.uis.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionCallback;
import app.async.PersistenceMode;
import app.async.Triplet;
import app.util.StreamUtils;

public final class DirectoryPickCallback implements ActivityResultCallback {
    public final String mimeType;
    public final FragmentActivity fragment;
    public final CompletionCallback callback;
    public final MessageDialog dialog;

    public DirectoryPickCallback(String mimeType, FragmentActivity fragment, CompletionCallback callback, MessageDialog dialog) {
        this.mimeType = mimeType;
        this.fragment = fragment;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {

        FragmentActivity fragment = this.fragment;
        if (resultCode == Activity.RESULT_OK) {
            Uri dirUri = data.getData();
            int extraFlags = 0;
            // The prefix-grant flag is added only for the directory mime type, and only to the
            // flags passed for persisting; the Triplet still carries the flags the picker
            // returned.
            if ("vnd.android.document/directory".equals(mimeType)) {
                extraFlags = Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
            }
            PersistenceMode persistenceMode = StreamUtils.persistUriPermission(fragment, dirUri, data.getFlags() | extraFlags, true, false);
            if (callback != null)
                callback.onComplete(new Triplet(dirUri, data.getFlags(), persistenceMode));
        } else {
            Toast.makeText(fragment, 2131886282, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
