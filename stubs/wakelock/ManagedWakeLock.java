// Stand-in for Play services WakeLock (members kept as called): a counted hold, no framework lock.
package wakelock;

public class ManagedWakeLock {
    public final Object lock = new Object();
    public String tag;
    public int count;

    public boolean isHeld() {
        return count > 0;
    }

    /**
     * Only counts down; Play services also frees the framework lock at zero.
     */
    public void release() {
        if (count > 0)
            count--;
    }

    public void forceRelease() {
        count = 0;
    }
}
