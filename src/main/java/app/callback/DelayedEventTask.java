/*
 * Runnable whose work depends on kind: kind 11 settles a ConstraintTrackingWorker's result, and
 * every other kind hands an EventListener and a Runnable to ToolKit.unregisterAndRun.
 */
package app.callback;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.quasatro.qcm.tools.converter.pdf.utils.ToolKit;

import app.ui.EventListener;
import listenable.ListenableFuture;
import work.RetryResult;

/**
 * Kind 11 hands a delegated worker's result on to the tracking worker, unless its constraints
 * became unmet; kind 16 gives up waiting for an event: the listener is removed and the task run.
 */
public final class DelayedEventTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DelayedEventTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                // Holding the monitor of worker.f puts the check and the chosen set into one step
                // relative to other code synchronized on that object.
                synchronized (worker.f) {
                    // When the flag is set, a RetryResult is stored and the future in arg is not
                    // used.
                    if (worker.s)
                        worker.t.set(new RetryResult());
                    else
                        worker.t.setFuture((ListenableFuture) arg);
                }
                return;
            }
            // The default branch covers kind 16 and any other value, so an unexpected kind is
            // handled as kind 16.
            default:
                ToolKit.unregisterAndRun((EventListener) target, (Runnable) arg);
        }
    }
}
