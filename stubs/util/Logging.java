// Stand-in for Firebase In-App Messaging Logging: writes to android.util.Log.
package util;

import android.util.Log;

public final class Logging {
    public static void log(String message) {
        Log.i("FIAM.Display", message);
    }
}
