// Stand-in for Material SideSheetBehavior.StateSettlingTracker (renamed, members kept as called).
package sheet;

public class SlideState {
    public boolean settling;
    public Object behavior;
    public int targetState;

    public void settle(int targetState) {
        this.targetState = targetState;
    }
}
