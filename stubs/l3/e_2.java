// Stand-in for Material Snackbar anchor tracking (renamed as called): keeps the snackbar above its anchor view.
package l3;

import android.view.View;
import android.view.ViewTreeObserver;

public class e_2 implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {
    /**
     * These are strong references; Material's anchor holds the bar and view weakly.
     */
    final j snackbar;
    final View anchor;

    public e_2(j snackbar, View anchor) {
        this.snackbar = snackbar;
        this.anchor = anchor;
    }

    @Override
    public void onGlobalLayout() {
        snackbar.placeAbove(anchor);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /** unanchor() */
    public void a() {
        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        anchor.removeOnAttachStateChangeListener(this);
    }
}
