// Stand-in for Firebase Analytics measurement internals (members kept as called): flags are off unless set here.
package measurement;

import java.util.HashSet;
import java.util.Set;

public class MeasurementConfig {
    public final Set<Flags> enabled = new HashSet<>();

    /**
     * The appId is ignored, so one flag set holds for every app.
     */
    public boolean getBoolean(String appId, Flags flag) {
        return enabled.contains(flag);
    }
}
