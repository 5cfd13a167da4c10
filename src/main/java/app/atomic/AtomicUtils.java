/*
 * Assigns a listener into an atomic slot at most once.
 */
package app.atomic;

import java.util.concurrent.atomic.AtomicReference;

import app.disposable.ActionListener;

public final class AtomicUtils {
    /**
     * Sets the field only while it is empty; a listener that comes too late is disposed of.
     */
    public static boolean setOnce(AtomicReference field, ActionListener listener) {
        // compareAndSet succeeds only while the slot holds null, so the first caller wins and each
        // later caller gets false after its listener is disposed.
        if (field.compareAndSet(null, listener))
            return true;
        listener.dispose();
        return false;
    }
}
