// Stand-in for gRPC internals (members kept as called): commits to one substream.
package rpc;

import rpcapi.HeaderKey;

public abstract class RetryingStream {
    public static final HeaderKey RETRY_KEY = new HeaderKey("grpc-previous-rpc-attempts");
    public boolean cancelled;
    public ReadyListener listener;

    public abstract void commit(Substream substream);
}
