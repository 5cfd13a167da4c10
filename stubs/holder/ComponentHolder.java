// Stand-in for a Firebase component holder (member kept as called).
package holder;

public class ComponentHolder {
    public Object component;
}
