// Stand-in for Firebase Analytics internals (members kept as called): a long kept in memory.
package analytics;

public class LongPreference {
    public long value;

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }
}
