// Stand-in for AndroidX WorkManager Logger (renamed): writes to android.util.Log.
package work;

import android.util.Log;

public class WorkLog {
    static final WorkLog INSTANCE = new WorkLog();
    /**
     * Never read here; WorkManager's logger drops messages below this level.
     */
    public int logLevel = Log.INFO;

    public static WorkLog get() {
        return INSTANCE;
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }
}
