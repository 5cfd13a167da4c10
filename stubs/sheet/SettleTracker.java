// Stand-in for Material BottomSheetBehavior.StateSettlingTracker (members kept as called).
package sheet;

public class SettleTracker {
    public Object behavior;
    public boolean pending;
    public int targetState;

    public void settle(int targetState) {
        this.targetState = targetState;
    }
}
