// Stand-in for gRPC internals (members kept as called): told when a stream is ready.
package rpc;

public interface ReadyListener {
    void onReady();
}
