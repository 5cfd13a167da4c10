/*
 * Keeps static weak maps keyed by view. It also walks a view's ancestry to offer key events to
 * unhandled-key listeners.
 */
package app.view;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Weak per-view maps, and the dispatch of key events to unhandled-key listeners of a view tree.
 */
public final class WeakMapHolder {
    public static final WeakHashMap map = new WeakHashMap();
    public static WeakHashMap viewMap = new WeakHashMap();

    /**
     * Offers the event to the unhandled-key listeners registered (tag 2131296820) on the view or
     * one of its ancestors, nearest first; true when one consumed it.
     */
    public static boolean dispatchUnhandled(View view, KeyEvent event) {
        // Stops at null or at the first parent that is not a View, such as the root of the window.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            ArrayList listeners = (ArrayList) ((View) v).getTag(2131296820);
            if (listeners == null) continue;
            // Iterates from the end, so the listener added last is asked first.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Object l = listeners.get(i);
                if (l instanceof View.OnUnhandledKeyEventListener
                        && ((View.OnUnhandledKeyEventListener) l).onUnhandledKeyEvent((View) v, event)) return true;
            }
        }
        // Reached only when no listener on the path consumed the event.
        return false;
    }
}
