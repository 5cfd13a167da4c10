/*
 * Runs one of two actions, chosen by mode, when its dialog is shown: it starts a stored intent for
 * a result, or it asks for broad storage access and queues the callback on the dialog. The storage
 * branch uses the runtime write-storage permission below Android R or under legacy storage, and
 * otherwise opens the all-files-access settings. What payload and extra hold depends on the
 * constructor, so mode and constructor must match.
 */
package com.android.quasatro.core.uis.dialogs;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import callbacks.CompletionCallback;
import app.async.DialogPair;
import app.async.FragmentPair;

public final class StoragePermissionListener implements DialogInterface.OnShowListener {

    // mode 2 asks for storage access; any other mode starts the wrapped intent
    public final int mode;
    public final MessageDialog fragment;
    public final int requestCode;
    /**
     * Holds the FragmentActivity for the storage mode or the Intent for the start modes; extra
     * holds the callback or the launch options respectively.
     */
    public final Object payload;
    public final Object extra;

    public StoragePermissionListener(MessageDialog fragment, int requestCode, FragmentActivity activity, CompletionCallback callback) {
        this.mode = 2;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.payload = activity;
        this.extra = callback;
    }

    public StoragePermissionListener(MessageDialog fragment, Intent intent, int requestCode, Bundle options, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.payload = intent;
        this.requestCode = requestCode;
        this.extra = options;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (mode) {
            // Modes 0 and 1 both start the stored intent with its options and request code.
            case 0:
                fragment.startActivityForResult((Intent) payload, requestCode, (Bundle) extra);
                break;
            case 1:
                fragment.startActivityForResult((Intent) payload, requestCode, (Bundle) extra);
                break;
            default:
                CompletionCallback callback = (CompletionCallback) extra;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageLegacy()) {
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    fragment.permissionRequests.add(new DialogPair(fragment, callback));
                } else {
                    Toast.makeText(fragment.getActivity(), 2131886330, Toast.LENGTH_LONG).show();
                    try {
                        Context context = fragment.getActivity();
                        final Intent intent;
                        // The first attempt targets the per-app all-files-access screen, with data
                        // of the form package:<this app's package name>. If starting it throws,
                        // the general all-files-access settings screen is opened with the same
                        // request code.
                        intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                        fragment.startActivityForResult(intent, requestCode);
                    } catch (Exception ex) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                        fragment.startActivityForResult(intent, requestCode);
                    }
                    // This path queues the activity and callback in resumeTasks rather than
                    // permissionRequests, because the answer comes from a settings screen rather
                    // than a permission prompt.
                    fragment.resumeTasks.add(new FragmentPair((FragmentActivity) payload, callback));
                }
        }
    }
}
