// Stand-in for a launched Kotlin Job (renamed): nothing runs, so there is nothing to cancel.
package coroutines;

public class LaunchedJob implements Job {
    @Override
    public void cancel(Object cause) {
    }
}
