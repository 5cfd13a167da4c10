/*
 * Opens the system folder-tree picker through a filtered chooser once the dialog is shown. It asks
 * for read, write, prefix and persistable grants and can start at a given location. Any exception
 * while building or starting the intent is swallowed, so a failure leaves the dialog showing with
 * no picker.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.StreamUtils;

public final class OpenTreeListener implements DialogInterface.OnShowListener {

    public final MessageDialog dialog;
    public final Uri initialUri;

    public OpenTreeListener(MessageDialog dialog, Uri initialUri) {
        this.dialog = dialog;
        this.initialUri = initialUri;
    }

    @Override
    public final void onShow(DialogInterface dialog) {

        try {
            // The dialog itself is the fragment that starts the chooser, so the result with
            // request code 20 comes back to it.
            Fragment fragment = this.dialog;
            FragmentActivity context = fragment.getActivity();
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.putExtra("android.provider.extra.EXCLUDE_SELF", true);
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            try {
                if (initialUri != null) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
                }
                fragment.startActivityForResult(StreamUtils.createFilteredChooser(context, intent), 20);
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
    }
}
