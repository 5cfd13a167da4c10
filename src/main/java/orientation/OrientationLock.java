/*
 * Holds one activity's earlier orientation; the shared WeakHashMap releases an entry once nothing
 * else holds its key.
 */
package orientation;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The orientation an activity had before it was locked, kept by activity until it is restored.
 */
public final class OrientationLock {
    public static final Map locks = new WeakHashMap();

    public Activity activity;
    public int previousOrientation = -1;
}
