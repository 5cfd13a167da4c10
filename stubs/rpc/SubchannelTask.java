// Stand-in for gRPC internals (members kept as called): a subchannel step (kind kept as built).
package rpc;

import rpcapi.CallStatus;

public class SubchannelTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final CallStatus status;

    public SubchannelTask(int kind, Object owner, CallStatus status) {
        this.kind = kind;
        this.owner = owner;
        this.status = status;
    }

    // Kind 18 shuts the subchannel's pending transport down with the status.
    @Override
    public void run() {
        Subchannel subchannel = (Subchannel) owner;
        if (kind == 18 && subchannel.pendingTransport != null)
            subchannel.pendingTransport.shutdown(status);
    }
}
