// Stand-in for Firebase Analytics internals (members kept as called): the app services and the session tracker.
package analytics;

public class ActivityMonitor {
    public Object app;
    public SessionTracker sessionTracker = new SessionTracker();

    public void ensureReady() {
    }
}
