// Stand-in for gRPC internals (members kept as called).
package rpc;

public class SubstreamTask {
    public Holder holder;
    public Substream substream;

    public static class Holder {
        public Object owner;
    }
}
