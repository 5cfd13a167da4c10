// Stand-in for AndroidX WindowMetricsCalculator: the activity window's current bounds, from the framework.
package widget;

import android.app.Activity;
import android.graphics.Rect;

public final class ViewCompatUtils {
    public static Rect currentWindowBounds(Activity activity) {
        // Calls the API 30 method on every version; WindowMetricsCalculator falls back on older
        // ones.
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }
}
