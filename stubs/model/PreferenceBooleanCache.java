// Stand-in for a library pending-state holder (renamed, members kept as called).
package model;

public class PreferenceBooleanCache {
    public Object state;

    public void clear() {
        state = null;
    }
}
