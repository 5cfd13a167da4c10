/*
 * A layout listener that keeps nothing from the helper it is given and does no work on any layout
 * pass.
 */
package ui;

import android.view.ViewTreeObserver;

import app.callback.DialogHelper;

/**
 * Watches the layout of the helper's root view; nothing reads whether the soft keyboard covers it,
 * so it computes nothing.
 */
public final class HelperListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public HelperListener(DialogHelper helper) {
    }

    @Override
    public void onGlobalLayout() {
    }
}
