// Stand-in for AndroidX ConstraintTrackingWorker (renamed members kept as called).
package androidx.work.impl.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

public class ConstraintTrackingWorker {
    public Context a;
    public WorkerParameters b, e;
    public final Object f = new Object();
    public boolean s;
    public final futures.SettableFuture t = new futures.SettableFuture();
    public work.Delegate u;
}
