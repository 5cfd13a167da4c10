/*
 * Holds the mutable bookkeeping of unhandled key dispatch for one view.
 */
package app.view;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Per-view state of unhandled key event dispatch, kept under a view tag.
 */
public final class KeyEventTracker {
    public static final ArrayList listenerViews = new ArrayList();
    /**
     * Weak keys let views that leave the tree still be collected.
     */
    public WeakHashMap viewsWithListeners;
    public SparseArray capturedKeys;
    public WeakReference lastDispatchedEvent;
}
