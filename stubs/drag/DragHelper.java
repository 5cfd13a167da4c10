// Stand-in for AndroidX ViewDragHelper (members kept as called): no settle animation runs.
package drag;

public class DragHelper {
    /**
     * Always false; ViewDragHelper returns true while its scroller still moves the view.
     */
    public boolean continueSettling() {
        return false;
    }

    public void setDragState(int state) {
    }
}
