/*
 * Runs one deferred task for an activity, chosen by kind. Kind 0 hides the soft keyboard when the
 * input method manager reports it active. Any other kind restores the screen orientation that an
 * OrientationLock recorded for the activity.
 */
package com.android.quasatro.core.uis.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import orientation.OrientationLock;
import keyboard.KeyboardUtils;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final FragmentActivity context;

    public DeferredAction(FragmentActivity context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FragmentActivity activity = context;
                if (((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive())
                    KeyboardUtils.hideKeyboard(activity);
                break;
            default:
                Activity target = (Activity) context;
                // A finishing activity is left alone, and its lock stays in the map.
                if (!target.isFinishing()) {
                    // Restore the orientation saved for this activity, if any
                    OrientationLock lock = (OrientationLock) OrientationLock.locks.remove(target);
                    // The entry was removed from the map above, so a repeated run finds no lock
                    // and does nothing.
                    if (lock != null) {
                        Activity owner = lock.activity;
                        if (owner != null) {
                            owner.setRequestedOrientation(lock.previousOrientation);
                            // The stored orientation is cleared to -1 once it has been applied to
                            // the owner.
                            lock.previousOrientation = -1;
                        }
                    }
                }
        }
    }
}
