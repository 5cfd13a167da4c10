// Stand-in for Okio Buffer (member kept as called).
package buffers;

public class DataBuffer {
    public long size;
}
