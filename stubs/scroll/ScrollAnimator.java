// Stand-in for AndroidX AutoScrollHelper.ClampedScroller (members kept as called): ramps from 0 to 1 over rampUpDuration.
package scroll;

public class ScrollAnimator {
    public long startTime;
    public long stopTime = -1L;
    public long lastTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public float velocity;

    /**
     * The stopTime and ramp-down fields are never read, whereas AndroidX eases the value down
     * after stopTime.
     */
    public float valueAt(long now) {
        if (now < startTime)
            return 0f;
        return Math.min(1f, (float) (now - startTime) / rampUpDuration);
    }
}
