// Stand-in for Firebase Analytics internals (members kept as called): writes to android.util.Log.
package analytics;

import android.util.Log;

public class DiagnosticLog {
    public final Channel info = new Channel(Log.INFO);
    public final Channel error = new Channel(Log.ERROR);

    public static final class Channel {
        public final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }

        public void logValues(Object first, Object second, String message) {
            log(message + ": " + first + ", " + second);
        }
    }
}
