// Stand-in for a gRPC transport task that can fail.
package transport;

public interface TransportTask {
    void fail(Throwable error);
}
