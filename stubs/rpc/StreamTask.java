// Stand-in for gRPC internals (members kept as called).
package rpc;

public class StreamTask {
    public Stream stream;

    public interface Stream {
        void drain();
    }
}
