// Stand-in for gRPC internals (members kept as called).
package rpc;

public class SubchannelHolder {
    public Subchannel subchannel;
}
