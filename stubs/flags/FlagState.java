// Stand-in for a library done/cancelled flag pair (renamed, members kept as called).
package flags;

public class FlagState {
    public boolean done, cancelled;
}
