// Stand-in for Firebase Analytics measurement internals (members kept as called): writes to android.util.Log.
package measurement;

import android.util.Log;

public class MeasurementLog {
    public final Channel errorLog = new Channel(Log.ERROR);
    public final Channel debugLog = new Channel(Log.DEBUG);

    public String getTag() {
        return "FA";
    }

    public final class Channel {
        public final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, getTag(), message);
        }

        public void logWithValue(Object value, String message) {
            log(message + ": " + value);
        }
    }
}
