// Stand-in for AndroidX EdgeEffectCompat before API 31: hands on to the framework EdgeEffect.
package widgets;

import android.widget.EdgeEffect;

public final class EdgeEffectApi21 {
    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
