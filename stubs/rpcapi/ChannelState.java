// Stand-in for gRPC ConnectivityState.
package rpcapi;

public enum ChannelState {
    CONNECTING, READY, TRANSIENT_FAILURE, IDLE, SHUTDOWN
}
