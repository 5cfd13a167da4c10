// Stand-in for Firebase Analytics measurement internals (members kept as called): the service and the handler its tasks are posted to.
package measurement;

import android.os.Handler;
import android.os.Looper;

public class MeasurementBridge {
    public MeasurementService service;

    public Handler getScheduler() {
        return new Handler(Looper.getMainLooper());
    }
}
