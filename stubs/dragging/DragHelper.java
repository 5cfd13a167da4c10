// Stand-in for AndroidX ViewDragHelper (members kept as called): moves the captured view at once, without a scroller.
package dragging;

import android.view.View;

public class DragHelper {
    public View capturedView;

    /**
     * Ignores pointerId; ViewDragHelper also throws unless the view is its parent's child.
     */
    public void captureChildView(View view, int pointerId) {
        capturedView = view;
    }

    // The view is placed at once, so no settling is left to continue.
    public boolean settleCapturedViewAt(int left, int top) {
        capturedView.offsetLeftAndRight(left - capturedView.getLeft());
        capturedView.offsetTopAndBottom(top - capturedView.getTop());
        return false;
    }
}
