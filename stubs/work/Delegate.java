// Stand-in for AndroidX ListenableWorker (renamed, member kept as called).
package work;

public abstract class Delegate {
    public abstract listenable.ListenableFuture startWork();
}
