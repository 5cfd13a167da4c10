// Stand-in for Material's dropdown end-icon delegate (renamed members kept as called): the tap state its touch listener keeps; handleTap shows or hides the dropdown.
package touch;

public class TapTracker {
    public long lastTapTime;
    public boolean doubleTap;

    /**
     * Does nothing here, while the Material delegate shows or hides the dropdown.
     */
    public void handleTap() {
    }
}
