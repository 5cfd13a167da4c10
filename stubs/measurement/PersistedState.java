// Stand-in for Firebase Analytics measurement internals (members kept as called): session state kept in memory.
package measurement;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class PersistedState {
    public static final long SESSION_TIMEOUT_MILLIS = 1800000L;
    public final AtomicBoolean startNewSession = new AtomicBoolean();
    public final AtomicLong lastSessionTime = new AtomicLong();
    public final AtomicReference<String> referrer = new AtomicReference<>();

    public boolean hasSessionTimedOut(long now) {
        return now - lastSessionTime.get() > SESSION_TIMEOUT_MILLIS;
    }
}
