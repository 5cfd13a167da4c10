// Stand-in for Material dropdown end-icon delegate (renamed, member kept as called).
package dropdown;

public class IconDelegate {
    public void updateState(boolean state) {
    }
}
