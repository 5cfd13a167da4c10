// Stand-in for a library session (renamed, members kept as called): posts to the main looper.
package session;

import android.os.Handler;
import android.os.Looper;

public class Session {
    public model.PreferenceBooleanCache cache;
    public Object pending;

    public boolean post(Runnable action) {
        return new Handler(Looper.getMainLooper()).post(action);
    }
}
