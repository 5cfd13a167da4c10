/*
 * Wraps PathInterpolator construction: either four cubic Bezier control coordinates, with the
 * curve's ends fixed at (0,0) and (1,1), or a whole path that must itself run from (0,0) to (1,1).
 */
package app.animation;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Builds the interpolators of motion easing attributes.
 */
public final class InterpolatorFactory {
    public static Interpolator cubicBezier(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static Interpolator fromPath(Path path) {
        return new PathInterpolator(path);
    }
}
