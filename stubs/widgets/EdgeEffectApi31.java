// Stand-in for AndroidX EdgeEffectCompat from API 31: hands on to the framework EdgeEffect.
package widgets;

import android.widget.EdgeEffect;

public final class EdgeEffectApi31 {
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }
}
