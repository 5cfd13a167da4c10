/*
 * Starts an open-document picker once the dialog is shown. StreamUtils builds the picker from the
 * start location and accepted mime types, and the dialog launches it with request code 20.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.util.StreamUtils;

public final class StartDocumentPickerListener implements DialogInterface.OnShowListener {

    public final MessageDialog dialog;
    public final Uri uri;
    public final String[] mimeTypes;

    public StartDocumentPickerListener(MessageDialog dialog, Uri uri, String[] mimeTypes) {
        this.dialog = dialog;
        this.uri = uri;
        this.mimeTypes = mimeTypes;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Fragment fragment = this.dialog;
        Uri uri = this.uri;
        String[] mimeTypes = this.mimeTypes;
        // Exceptions from building or starting the intent are swallowed, which leaves the dialog
        // up without a picker.
        try {
            Intent intent = StreamUtils.createOpenDocumentIntent(fragment.getActivity(), uri, mimeTypes);
            fragment.startActivityForResult(intent, 20);
        } catch (Exception ignored) {

        }
    }
}
