// Stand-in for AndroidX CoroutineWorker (renamed members kept as called): f is its result future, e its job.
package androidx.work;

public abstract class CoroutineWorker {
    public final futures.SettableFuture f = new futures.SettableFuture();
    public coroutines.Job e;
}
