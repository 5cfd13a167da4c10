// Stand-in for Firebase Analytics internals (members kept as called): a value and the object it updates.
package analytics;

public class ValueUpdate {
    public long value;
    public Object target;
}
