// Stand-in for a gRPC channel reference (member kept as called).
package links;

public class ChannelRef {
    public Object channel;
}
