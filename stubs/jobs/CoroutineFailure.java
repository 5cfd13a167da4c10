// Stand-in for Kotlin coroutines' CompletedExceptionally: the cause a job failed with.
package jobs;

public class CoroutineFailure {
    public final Throwable cause;

    public CoroutineFailure(Throwable cause, boolean handled) {
        // The handled flag is dropped; Kotlin keeps it to mark the cause as already handled.
        this.cause = cause;
    }
}
