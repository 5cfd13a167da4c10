// Stand-in for Firebase Analytics internals (members kept as called): preferences kept in memory.
package analytics;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppPreferences {
    public final AtomicBoolean backgrounded = new AtomicBoolean();
}
