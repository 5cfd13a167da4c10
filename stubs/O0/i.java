// Stand-in for Material SnackbarManager (renamed members kept as called): shows one snackbar at a time and dismisses it when its time is up.
package O0;

import android.os.Handler;
import android.os.Looper;

import l3.d_2;
import l3.k_2;

/**
 * Only the timeout and next-snackbar paths are here; Material's SnackbarManager also has show,
 * dismiss, pause and restore.
 */
public class i {
    static i instance;

    public final Object a = new Object();
    public final Object b;
    public Object c;
    public Object d;

    i() {
        b = new Handler(Looper.getMainLooper(), message -> {
            k_2 record = (k_2) message.obj;
            synchronized (a) {
                if (c == record || d == record) a(record, 2);
            }
            return true;
        });
    }

    /** getInstance() */
    public static synchronized i b() {
        if (instance == null) instance = new i();
        return instance;
    }

    /** isCurrentSnackbarLocked(callback) */
    public boolean f(d_2 callback) {
        return c != null && callback != null && ((k_2) c).a.get() == callback;
    }

    /** scheduleTimeoutLocked(record): -2 stays, -1 is short, 0 is long, else milliseconds. */
    public void i(k_2 record) {
        if (record.b == -2) return;
        long millis = record.b > 0 ? record.b : record.b == -1 ? 1500 : 2750;
        Handler handler = (Handler) b;
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(handler.obtainMessage(0, record), millis);
    }

    /** cancelSnackbarLocked(record, event) */
    public boolean a(k_2 record, int event) {
        d_2 callback = record.a.get();
        if (callback == null) return false;
        ((Handler) b).removeCallbacksAndMessages(record);
        callback.dismiss(event);
        return true;
    }

    /** showNextSnackbarLocked() */
    public void j() {
        if (d == null) return;
        c = d;
        d = null;
        d_2 callback = ((k_2) c).a.get();
        if (callback != null) callback.show();
        else c = null;
    }

    public void onShown(d_2 callback) {
        synchronized (a) {
            if (f(callback)) i((k_2) c);
        }
    }

    public void onDismissed(d_2 callback) {
        synchronized (a) {
            if (f(callback)) {
                c = null;
                j();
            }
        }
    }
}
