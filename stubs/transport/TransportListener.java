// Stand-in for an OkHttp gRPC transport listener.
package transport;

public interface TransportListener {
}
