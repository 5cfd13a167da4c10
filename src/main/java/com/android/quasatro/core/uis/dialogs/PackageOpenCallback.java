/*
 * Receives a password entered for a protected package and tries to open the package's encryption
 * protection with it. A right password reports the password paired with TRUE to the caller. A
 * wrong password shows a toast and reopens the unlock dialog. An exception, such as the package
 * not being a QcmFile, shows a different toast and reopens the protection dialog with the same
 * arguments. Unless keepOpen is set, the opened protection is reset afterwards.
 */
package com.android.quasatro.core.uis.dialogs;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;

import callbacks.CompletionCallback;
import com.quasatro.core.utils.Pair;
import app.callback.CallbackRouter;

public final class PackageOpenCallback implements CompletionCallback {
    public final QPackage packageFile;
    public final FragmentActivity fragment;
    public final Runnable onDone;
    public final CompletionCallback callback;
    public final boolean keepOpen;
    public final String name;

    public PackageOpenCallback(FragmentActivity fragment, QPackage packageFile, String name, Runnable onDone, CompletionCallback callback, boolean keepOpen) {
        this.packageFile = packageFile;
        this.fragment = fragment;
        this.onDone = onDone;
        this.callback = callback;
        this.keepOpen = keepOpen;
        this.name = name;
    }

    @Override
    public final void onComplete(Object param) {
        QPackage packageFile = this.packageFile;
        FragmentActivity fragment = this.fragment;
        Runnable onDone = this.onDone;
        CompletionCallback callback = this.callback;
        // The completed value must be a String; any other type throws ClassCastException here,
        // outside the try, so no dialog is reopened.
        String userPassword = (String) param;
        QcmFile qcmFile;
        try {
            qcmFile = (QcmFile) packageFile;
            boolean decrypted = qcmFile.openEncryptionProtection(userPassword);
            Toast.makeText(fragment, decrypted ? 2131886335 : 2131886337, Toast.LENGTH_LONG).show();
            if (!decrypted) {
                Dialogs.showQpackageUnlockDialog(fragment, packageFile, new CallbackRouter(onDone, 18));
            } else {
                if (callback != null)
                    callback.onComplete(new Pair(userPassword, Boolean.TRUE));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(fragment, 2131886327, Toast.LENGTH_SHORT).show();
            Dialogs.showOpenProtectionQpackageDialog(fragment, packageFile, name, onDone, callback);
            return;
        }
        // Runs after both a right and a wrong password, because only the exception path returns
        // early; a failed reset falls back to the same protection dialog.
        if (!keepOpen) {
            try {
                qcmFile.resetOpenedEncryptionProtection();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(fragment, 2131886327, Toast.LENGTH_SHORT).show();
                Dialogs.showOpenProtectionQpackageDialog(fragment, packageFile, name, onDone, callback);
            }
        }
    }
}
