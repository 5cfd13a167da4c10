// Stand-in for AndroidX Constraints (renamed): holds the given conditions.
package workconfig;

import java.util.Set;

public class WorkConstraints {
    public final int networkType;
    public final boolean requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow;
    public final long triggerContentUpdateDelay, triggerContentMaxDelay;
    public final Set contentUriTriggers;

    public WorkConstraints(int networkType, boolean requiresCharging, boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long triggerContentUpdateDelay, long triggerContentMaxDelay, Set contentUriTriggers) {
        this.networkType = networkType;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.triggerContentUpdateDelay = triggerContentUpdateDelay;
        this.triggerContentMaxDelay = triggerContentMaxDelay;
        this.contentUriTriggers = contentUriTriggers;
    }
}
