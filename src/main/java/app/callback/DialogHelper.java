/*
 * Keeps a root view together with its global layout listener; release detaches the listener and
 * clears both fields, so a second release does nothing.
 */
package app.callback;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows the layout of a dialog's root view through its listener; release detaches it.
 */
public final class DialogHelper {
    public ViewTreeObserver.OnGlobalLayoutListener listener;
    public boolean cancelable;
    public View rootView;

    public void release() {
        // Either field may still be null if nothing was attached.
        if (rootView != null && listener != null)
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        rootView = null;
        listener = null;
    }
}
