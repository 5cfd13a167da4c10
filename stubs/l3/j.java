// Stand-in for Material Snackbar (renamed members kept as called): a framework FrameLayout added to the parent while shown.
package l3;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import O0.i;

public class j {
    /** The snackbar button and text style attributes. */
    public static final int[] E = {android.R.attr.buttonStyle, android.R.attr.textViewStyle};

    public final ViewGroup i_2;
    public final AccessibilityManager C;
    final ViewGroup parent;
    public int k;
    public boolean D;
    public e_2 l;
    public final d_2 v = new d_2() {
        @Override
        public void show() {
            if (i_2.getParent() == null) {
                parent.addView(i_2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            // Reported shown at once, unlike Material, which reports it only after the slide-in
            // animation ends.
            i.b().onShown(this);
        }

        @Override
        public void dismiss(int event) {
            // Removed at once, with no slide-out and the event ignored, unlike Material, which
            // animates the bar out before reporting it dismissed.
            parent.removeView(i_2);
            i.b().onDismissed(this);
        }
    };

    public j(Context context, ViewGroup parent, View content, Object contentViewCallback) {
        this.parent = parent;
        i_2 = new FrameLayout(context);
        i_2.addView(content);
        C = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    // The bottom margin lifts the snackbar above the anchor view.
    void placeAbove(View anchor) {
        if (!(i_2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        int[] anchorPos = new int[2], parentPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        parent.getLocationInWindow(parentPos);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) i_2.getLayoutParams();
        int margin = Math.max(0, parentPos[1] + parent.getHeight() - anchorPos[1]);
        // Laid out again only when the margin changes, or each layout would ask for the next one.
        if (params.bottomMargin == margin) return;
        params.bottomMargin = margin;
        i_2.requestLayout();
    }
}
