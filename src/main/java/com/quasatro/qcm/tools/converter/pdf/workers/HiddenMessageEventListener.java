/*
 * Reacts to UI events whose variable 0 is a message code, acting on the last known foreground
 * activity. Depending on the code it ends the process, shows an early-access-expired alert whose
 * button opens this app's store page, or shows a short error toast. For the alert, the built
 * dialog is handed back to the caller through the ParcelableBox passed as variable 1.
 */
package com.quasatro.qcm.tools.converter.pdf.workers;

import app.ui.EventData;
import app.ui.EventListener;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.quasatro.core.uis.dialogs.MessageDialog;
import com.android.quasatro.core.uis.dialogs.ProtectionDialog;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;

import app.async.ParcelableBox;

public class HiddenMessageEventListener implements EventListener {
    static final String EXIT_0 = "exit_0";
    static final String MESSAGE_CODE_EARLY_ACCESS_EXPIRED = "e_a_off";
    static final String MESSAGE_SOMETHING_WENT_WRONG = "something_went_wrong";

    @Override
    public boolean onEvent(final String event, EventData data) {
        final String messageCode = data.getStringVariable(0);
        final FragmentActivity activity = QcmToPdf.getInstance().getLastKnowForegroundActivityAs(FragmentActivity.class);

        // With no foreground activity there is nowhere to show UI, so the event is reported as not
        // handled.
        if (activity == null) {
            return false;
        }

        // A null code would make this String switch throw, and unrecognised codes match no case
        // and fall through to return false.
        switch (messageCode) {
            case (EXIT_0): {
                System.exit(0);
            }
            break;
            case (MESSAGE_CODE_EARLY_ACCESS_EXPIRED): {
                ParcelableBox value = (ParcelableBox) data.getVariable(1);
                MessageDialog dialogFragment =ProtectionDialog.showAlert( activity, R.drawable.ic_action_vector_dark_blue_baseline_warning_amber_24,
                        activity.getString(R.string.title_early_access_expired),
                        activity.getString(R.string.message_early_access_expired),
                        new String[]{activity.getString(R.string.action_find_update)},
                        new callbacks.CompletionCallback<Integer>() {
                            @Override
                            public void onComplete(Integer integer) {
                                Intent intent = new Intent( Intent.ACTION_VIEW);
                                // The market scheme with this app's own package name points the
                                // store at this app.
                                intent.setData(Uri.parse( "market://details?id=" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }
                        });
                dialogFragment.showImage = true;
                dialogFragment.titleVisible = false;
                // The caller reads the dialog back from this box.
                value.setValue(dialogFragment);
            }
            break;
            case (MESSAGE_SOMETHING_WENT_WRONG): {
                switch (messageCode) {
                    case "something_went_wrong":
                        break;
                }
                Toast.makeText(activity, R.string.message_something_gone_wrong, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }
}
