// Stand-in for Play services sign-in Storage (members kept as called): kept in local preferences, holds no account (signed out).
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide holder of one private preferences file and a lock.
 */
public class UriMover {
    private static UriMover instance;
    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences preferences;

    public UriMover(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Because the method is synchronized, only the first call creates the instance; later calls
     * return it and ignore their context.
     */
    public static synchronized UriMover getInstance(Context context) {
        if (instance == null)
            instance = new UriMover(context.getApplicationContext());
        return instance;
    }

    /**
     * initialize only calls refresh.
     */
    public void initialize() {
        refresh();
    }

    // No account is ever saved, so there is none to read back.
    public void refresh() {
    }
}
