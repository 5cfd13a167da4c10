// Stand-in for Firebase Analytics measurement internals (members kept as called): keeps what it is given; nothing leaves the machine.
package measurement;

import android.os.Bundle;

import java.util.ArrayList;

public class EventRecorder {
    public final ArrayList<Object[]> recorded = new ArrayList<>();

    public void setUserProperty(long timestamp, Object value, String origin, String name) {
        recorded.add(new Object[]{origin, name, value, timestamp});
    }

    public void recordEvent(String origin, String name, Bundle params, long timestamp) {
        recorded.add(new Object[]{origin, name, params, timestamp});
    }
}
