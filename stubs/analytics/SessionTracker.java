// Stand-in for Firebase Analytics internals (members kept as called): the session timer and the last update.
package analytics;

public class SessionTracker {
    public final Timer timer = new Timer();
    public long lastElapsedMillis;

    public void update(boolean foreground, boolean forced, long elapsedMillis) {
        lastElapsedMillis = elapsedMillis;
    }

    public static class Timer {
        public boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }
}
