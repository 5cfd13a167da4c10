// Stand-in for a library holder of one target (renamed, member kept as called).
package holders;

public class TargetHolder {
    public Object target;
}
