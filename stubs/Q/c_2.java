// Stand-in for AndroidX AccessibilityManagerCompat helper (renamed as called): hands on to the framework's recommended timeout.
package Q;

import android.view.accessibility.AccessibilityManager;

public final class c_2 {
    /** The recommended timeout for a long snackbar (0) with these content flags. */
    public static int a(AccessibilityManager manager, int flags) {
        return manager.getRecommendedTimeoutMillis(0, flags);
    }
}
