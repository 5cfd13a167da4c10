package ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.callback.DialogHelper;

/**
 * Watches the layout of the helper's root view and tells whether the soft keyboard covers part of
 * it (the visible frame is more than 15% shorter than the view).
 */
public final class HelperListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DialogHelper helper;
    public boolean keyboardShown;

    public HelperListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGlobalLayout() {
        if (helper.rootView == null)
            return;
        Rect visible = new Rect();
        helper.rootView.getWindowVisibleDisplayFrame(visible);
        int height = helper.rootView.getRootView().getHeight();
        keyboardShown = height > 0 && height - visible.height() > height * 0.15;
    }
}
