// Stand-in for Firebase's tagged logger: writes to android.util.Log.
package log;

import android.util.Log;

public class TagLogger {
    public final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
