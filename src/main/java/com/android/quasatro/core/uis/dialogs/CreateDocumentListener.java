/*
 * Launches the system create-document picker as soon as the hosting dialog is shown. It builds the
 * request from the mime type, suggested title and optional start location captured at
 * construction. The picker is started from the dialog with request code 2, so the dialog's
 * activity-result handling receives the outcome.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

public final class CreateDocumentListener implements DialogInterface.OnShowListener {
    public final String mimeType;
    public final String title;
    public final Uri initialUri;
    public final MessageDialog dialog;

    public CreateDocumentListener(String mimeType, String title, Uri initialUri, MessageDialog dialog) {
        this.mimeType = mimeType;
        this.title = title;
        this.initialUri = initialUri;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        // TextUtils.isEmpty treats null and "" alike, so neither one sends a title extra.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        }
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }
        dialog.startActivityForResult(intent, 2);
    }
}
