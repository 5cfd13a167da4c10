/*
 * Builds a confirmation dialog for the app's PDF actions: it deletes a PDF entry only after the
 * user agrees, and passes the answer on through a completion callback.
 */
package com.quasatro.qcm.tools.converter.pdf.ui.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.quasatro.core.uis.dialogs.MessageDialog;
import com.android.quasatro.core.uis.dialogs.ProtectionDialog;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;
import com.quasatro.qcm.tools.converter.pdf.entities.PdfInfo;

import app.toast.ToastUtils;
import callbacks.CompletionCallback;

/**
 * The app's own dialogs.
 */
public final class DialogFactory {

    /**
     * Asks before deleting the PDF: confirming deletes it through PdfManager and hands the delete
     * result (false on failure) to the callback; cancelling leaves the file and says so.
     */
    public static MessageDialog showDeletePfdCautionDialog(FragmentActivity activity, PdfInfo item, CompletionCallback<Boolean> callback) {
        // The button labels are delete then cancel, so delete is the positive button.
        return ProtectionDialog.showAlert(activity, R.drawable.ic_caution,
                activity.getString(R.string.title_delete_pdf),
                activity.getString(R.string.message_delete_pdf_caution, item.getName()),
                new String[]{activity.getString(R.string.action_delete), activity.getString(R.string.action_cancel)},
                which -> {
                    // Any answer other than the positive button, such as cancel, counts as a
                    // refusal.
                    if (Integer.valueOf(DialogInterface.BUTTON_POSITIVE).equals(which)) {
                        QcmToPdf.getPdfManager().deletePdf(item)
                                .then(result -> {
                                    // The callback may be null; when it is set, it gets the delete
                                    // result here or false from the error branch.
                                    if (callback != null) callback.onComplete((Boolean) result);
                                })
                                .onError(error -> {
                                    // An error is reported as false, so the caller sees the same
                                    // answer as for a failed delete.
                                    if (callback != null) callback.onComplete(Boolean.FALSE);
                                });
                    } else {
                        ToastUtils.makeText(activity, R.string.message_canceled, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
