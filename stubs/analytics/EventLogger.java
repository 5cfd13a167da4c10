// Stand-in for Firebase Analytics internals (members kept as called): keeps what it is given; nothing leaves the machine.
package analytics;

import android.os.Bundle;

import java.util.ArrayList;

public class EventLogger {
    public final ArrayList<Object[]> logged = new ArrayList<>();

    public void logEvent(String origin, String name, Bundle params, long timestamp) {
        logged.add(new Object[]{origin, name, params, timestamp});
    }
}
