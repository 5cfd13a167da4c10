// Stand-in for Firebase Analytics internals (members kept as called): the session timer; nothing is tracked.
package analytics;

public class SessionTracker {
    public final Timer timer = new Timer();

    public void update(boolean foreground, boolean forced, long elapsedMillis) {
    }

    public static class Timer {
        public void cancel() {
        }
    }
}
