// Stand-in for AndroidX constraint listening (renamed): starts no watcher, returns the job to cancel.
package constraints;

public final class ConstraintChecker {
    public static coroutines.LaunchedJob createJob(ConstraintTracker tracker, model.WorkSpec spec, coroutines.CoroutineDispatcher dispatcher, Object listener) {
        // Never calls the listener, unlike WorkManager, which reports constraint changes to it.
        return new coroutines.LaunchedJob();
    }
}
