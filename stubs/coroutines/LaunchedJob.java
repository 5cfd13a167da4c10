// Stand-in for a launched Kotlin Job (renamed): remembers that it was cancelled.
package coroutines;

public class LaunchedJob implements Job {
    public boolean cancelled;

    @Override
    public void cancel(Object cause) {
        cancelled = true;
    }
}
