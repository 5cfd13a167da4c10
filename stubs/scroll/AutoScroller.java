// Stand-in for AndroidX ListViewAutoScrollHelper (members kept as called).
package scroll;

import android.view.View;
import android.widget.ListView;

public class AutoScroller {
    public final ScrollAnimator animator = new ScrollAnimator();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public View target;
    public ListView listView;

    /**
     * This checks only the item count, while AndroidX also checks whether the list can scroll that
     * way.
     */
    public boolean shouldAnimate() {
        return listView != null && listView.getCount() > 0;
    }
}
