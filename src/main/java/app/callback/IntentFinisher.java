// Stand-in for Firebase Messaging's wakeful-intent completion: no wake lock is held, so there is nothing to release.
package app.callback;

import android.content.Intent;

public final class IntentFinisher {
    /**
     * Receives the intent and returns at once, without reading or changing it.
     */
    public static void finish(Intent intent) {
    }
}
