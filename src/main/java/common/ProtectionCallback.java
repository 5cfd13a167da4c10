/*
 * Passes the package given at construction to the listener whenever the notice completes, ignoring
 * what the notice returns.
 */
package common;

import callbacks.CompletionCallback;

/**
 * Completion of a package protection notice (kind 10): reports the package to the listener once
 * the notice is answered.
 */
public final class ProtectionCallback implements CompletionCallback {
    public final CompletionCallback listener;
    public final Object packageFile;

    public ProtectionCallback(int kind, CompletionCallback listener, Object packageFile) {
        this.listener = listener;
        this.packageFile = packageFile;
    }

    @Override
    public void onComplete(Object result) {
        // The listener may be null, in which case the answer is dropped.
        if (listener != null)
            listener.onComplete(packageFile);
    }
}
