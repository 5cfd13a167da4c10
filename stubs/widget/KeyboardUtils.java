// Stand-in for AndroidX ViewDragHelper.Callback (renamed as called): what a drag helper asks of its owner.
package widget;

import android.view.View;

/**
 * Unlike the AndroidX Callback, it has no getViewVerticalDragRange, onEdgeLock, onEdgeDragStarted
 * or getOrderedChildIndex.
 */
public abstract class KeyboardUtils {
    public abstract boolean tryCaptureView(View view, int pointerId);

    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    public void onEdgeTouched(int edgeFlags, int pointerId) {
    }

    public void postPeekRunnable() {
    }

    public void onViewCaptured(View view, int pointerId) {
    }

    public void onViewDragStateChanged(int state) {
    }

    public void onViewPositionChanged(View view, int left, int top) {
    }

    public void onViewReleased(View view, float xVelocity, float yVelocity) {
    }

    public int clampViewPositionHorizontal(View view, int left) {
        return 0;
    }

    public int clampViewPositionVertical(View view, int top) {
        return 0;
    }
}
