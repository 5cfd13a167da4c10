// Stand-in for Firebase Remote Config's realtime connection handler (members kept as called): it never connects.
package app.dispatch;

import java.util.Date;
import java.util.concurrent.Executor;

/**
 * Connection holder whose canConnect always answers false and whose scheduleRetry does nothing, so
 * callers never open a connection or schedule a retry.
 */
public class ConnectionManager {
    public final BackoffStore backoffStore = new BackoffStore();
    public final Object clock = new Object();
    public Object taskProvider;
    public Executor scheduler;

    public boolean canConnect() {
        return false;
    }

    public void scheduleRetry() {
    }

    // The backoff metadata; no backoff is stored, so it expired at the epoch.
    public static class BackoffStore {
        public final ExpiringValue value = new ExpiringValue();

        public BackoffStore() {
            // Date(0) is the epoch, so comparing this expiration with the current time always
            // finds it passed.
            value.expiration = new Date(0L);
        }

        /**
         * Returns the same object on every call, so changes made through it persist.
         */
        public ExpiringValue read() {
            return value;
        }
    }
}
