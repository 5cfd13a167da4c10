// Stand-in for gRPC internals (members kept as called): its pending transport and its own executor.
package rpc;

import java.util.concurrent.Executor;

public class Subchannel {
    public ClientTransport pendingTransport;
    public Object pendingHandle;
    public Executor syncExecutor;
}
