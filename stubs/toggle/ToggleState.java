// Stand-in for a library toggle state (renamed, members kept as called).
package toggle;

public class ToggleState {
    public boolean active, blocked;
}
