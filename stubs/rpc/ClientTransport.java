// Stand-in for gRPC internals (members kept as called).
package rpc;

import rpcapi.CallStatus;

public interface ClientTransport {
    void shutdown(CallStatus status);
}
