// Stand-in for AndroidX Constraints (renamed): nothing reads the given conditions, so it keeps none.
package workconfig;

import java.util.Set;

public class WorkConstraints {
    public WorkConstraints(int networkType, boolean requiresCharging, boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long triggerContentUpdateDelay, long triggerContentMaxDelay, Set contentUriTriggers) {
    }
}
