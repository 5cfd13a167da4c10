/*
 * Handles dragging of one drawer side of a DrawerLayout, as the callback a DragHelper invokes
 * during touch handling. gravity is 3 (left) or 5 (right), as in android.view.Gravity, and most
 * methods branch on drawerLayout.a(view, 3). The constructor leaves dragHelper unset, so it must
 * be assigned before edge touches, state changes or releases arrive. Position changes become an
 * open fraction passed to the layout, and releases choose a fully open or fully closed target.
 */
package drawerlayout.support;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.api.internal.D_2;

import dragging.DragHelper;

import widget.KeyboardUtils;

public final class DrawerDragCallback extends KeyboardUtils {
    public DragHelper dragHelper;
    public final int gravity;
    public final DrawerLayout drawerLayout;
    public final D_2 peekRunnable;

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        this.peekRunnable = new D_2(this, 2);
        this.gravity = gravity;
    }

    @Override // widget.KeyboardUtils
    public final int getViewHorizontalDragRange(View view) {
        this.drawerLayout.getClass();
        return DrawerLayout.l(view) ? view.getWidth() : 0;
    }

    @Override // widget.KeyboardUtils
    public final void onEdgeTouched(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        // Bit 1 of the edge flags picks the left side and anything else the right; a capture
        // happens only when a view exists and g returns 0 for it.
        View drawer = (edgeFlags & 1) == 1 ? drawerLayout.d(3) : drawerLayout.d(5);
        if (drawer == null || drawerLayout.g(drawer) != 0) {
            return;
        }
        this.dragHelper.captureChildView(drawer, pointerId);
    }

    @Override // widget.KeyboardUtils
    public final void postPeekRunnable() {
        this.drawerLayout.postDelayed(this.peekRunnable, 160L);
    }

    @Override // widget.KeyboardUtils
    public final void onViewCaptured(View view, int pointerId) {
        ((DrawerParams) view.getLayoutParams()).peeking = false;
        // The drawer on the opposite side gets closed
        int otherGravity = this.gravity == 3 ? 5 : 3;
        DrawerLayout drawerLayout = this.drawerLayout;
        View otherDrawer = drawerLayout.d(otherGravity);
        if (otherDrawer != null) {
            drawerLayout.b(otherDrawer, true);
        }
    }

    @Override // widget.KeyboardUtils
    public final void onViewDragStateChanged(int state) {
        this.drawerLayout.r(this.dragHelper.capturedView, state);
    }

    @Override // widget.KeyboardUtils
    public final void onViewPositionChanged(View view, int left, int top) {
        float offset;
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout.a(view, 3)) {
            // Open fraction for a left drawer: with width 300, left -300 gives 0, -150 gives 0.5
            // and 0 gives 1.
            offset = (float) (left + width) / width;
        } else {
            // For a right drawer of width 300 in a 1080-wide layout, left 780 gives 1 and 1080
            // gives 0.
            offset = (float) (drawerLayout.getWidth() - left) / width;
        }
        drawerLayout.o(view, offset);
        // A drawer at offset 0 becomes INVISIBLE (4); otherwise it becomes VISIBLE (0).
        view.setVisibility(offset == 0.0f ? 4 : 0);
        drawerLayout.invalidate();
    }

    @Override // widget.KeyboardUtils
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        int left;
        this.drawerLayout.getClass();
        float onScreen = ((DrawerParams) view.getLayoutParams()).onScreen;
        int drawerWidth = view.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout.a(view, 3)) {
            // A left drawer opens at 0 on a rightward fling, or with no velocity when more than
            // half is on screen; otherwise it closes at -width.
            left = !(xVelocity > 0.0f) && (xVelocity != 0.0f || !(onScreen > 0.5f)) ? -drawerWidth : 0;
        } else {
            int parentWidth = drawerLayout.getWidth();
            // Mirror rule for the right side: with a 1080 layout and width 300, it opens at 780
            // and closes at 1080.
            left = xVelocity < 0.0f || xVelocity == 0.0f && onScreen > 0.5f ? parentWidth - drawerWidth : parentWidth;
        }
        // Top is passed through unchanged, matching the vertical clamp below.
        this.dragHelper.settleCapturedViewAt(left, view.getTop());
        drawerLayout.invalidate();
    }

    @Override // widget.KeyboardUtils
    public final boolean tryCaptureView(View view, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        drawerLayout.getClass();
        // Only a view that l accepts, that lies on this callback's side and for which g returns 0
        // can be grabbed.
        return DrawerLayout.l(view) && drawerLayout.a(view, this.gravity) && drawerLayout.g(view) == 0;
    }

    @Override // widget.KeyboardUtils
    public final int clampViewPositionHorizontal(View view, int left) {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout.a(view, 3)) {
            // Keeps a left drawer within [-width, 0]: with width 300, -400 clamps to -300 and 50
            // clamps to 0.
            return Math.max(-view.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
        // Keeps a right drawer between parentWidth - width and parentWidth.
        return Math.max(width - view.getWidth(), Math.min(left, width));
    }

    @Override // widget.KeyboardUtils
    public final int clampViewPositionVertical(View view, int top) {
        // Returning the current top rules out any vertical movement.
        return view.getTop();
    }
}
