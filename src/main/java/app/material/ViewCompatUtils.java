/*
 * True only when the view's resolved layout direction is right-to-left.
 */
package app.material;

import android.view.View;

public final class ViewCompatUtils {
    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
