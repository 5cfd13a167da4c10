// Stand-in for AndroidX DrawerLayout (renamed members kept as called) over android.widget.FrameLayout.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import drawerlayout.support.DrawerParams;

public class DrawerLayout extends FrameLayout {
    public int lockMode;

    public DrawerLayout(Context context) {
        super(context);
    }

    // A drawer is a child laid against the left or right edge.
    public static boolean k(View view) {
        if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams))
            return false;
        int gravity = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) view.getLayoutParams()).gravity, view.getLayoutDirection());
        return (gravity & (Gravity.LEFT | Gravity.RIGHT)) != 0;
    }

    public int g(View drawer) {
        // One mode for all drawers; AndroidX keeps one per edge.
        return lockMode;
    }

    // Closing hides the drawer view.
    public void b(View drawer, boolean animate) {
        // Hides the drawer at once, with no slide and no listener calls, unlike AndroidX.
        drawer.setVisibility(View.GONE);
    }

    // The framework accessibility delegate fills node info itself (API 19 and up).
    public static boolean R = true;

    // A child takes part in accessibility unless it is hidden from it.
    public static boolean i(View child) {
        int mode = child.getImportantForAccessibility();
        return mode != View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS && mode != View.IMPORTANT_FOR_ACCESSIBILITY_NO;
    }

    // The drawer test again, under the name the drag callback calls.
    public static boolean l(View view) {
        return k(view);
    }

    // The absolute gravity a drawer sits at.
    public int h(View drawer) {
        return Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) drawer.getLayoutParams()).gravity, getLayoutDirection());
    }

    public boolean a(View drawer, int gravity) {
        return (h(drawer) & gravity) == gravity;
    }

    public View d(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (k(child) && (h(child) & Gravity.HORIZONTAL_GRAVITY_MASK) == side)
                return child;
        }
        return null;
    }

    // The first drawer that is shown.
    public View f() {
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            // Open means visible here; AndroidX checks the drawer's open-state flags.
            if (k(child) && child.getVisibility() == View.VISIBLE)
                return child;
        }
        return null;
    }

    /**
     * Only stores the offset; AndroidX also reports the slide to drawer listeners.
     */
    public void o(View drawer, float offset) {
        ((DrawerParams) drawer.getLayoutParams()).onScreen = offset;
    }

    // Drag states are not tracked by the stand-in.
    public void r(View drawer, int state) {
    }
}
