/*
 * Defers opening one of two package password dialogs until run is called, passing true as the
 * fourth argument. Mode 0 opens the protection-opening dialog, and every other mode opens the
 * owner-password unlock dialog; both get the captured activity, package, name and callback.
 */
package com.android.quasatro.core.uis.dialogs;

import androidx.fragment.app.FragmentActivity;

import com.quasatro.core.io.QPackage;

import callbacks.CompletionCallback;

public final class ProtectionDialogRunnable implements Runnable {

    public final int mode;
    public final FragmentActivity fragment;
    public final QPackage packageFile;
    public final String name;
    public final CompletionCallback callback;

    public ProtectionDialogRunnable(FragmentActivity fragment, QPackage packageFile, String name, CompletionCallback callback, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.packageFile = packageFile;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Dialogs.showOpenProtectionQpackageDialog(fragment, packageFile, name, true, callback);
                break;
            default:
                Dialogs.showOwnerPasswordUnlockQpackageDialog(fragment, packageFile, name, true, callback);
        }
    }
}
