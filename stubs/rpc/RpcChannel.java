// Stand-in for gRPC internals (members kept as called): a managed channel; this stand-in opens no connection.
package rpc;

import java.util.logging.Level;
import java.util.logging.Logger;

import rpcapi.CallStatus;
import rpcapi.ChannelState;

import tracking.UsageTracker;

public class RpcChannel {
    public static final CallStatus SHUTDOWN_STATUS = CallStatus.UNAVAILABLE.withDescription("Channel shutdown invoked");
    public Object balancer;
    public Object primaryTransport;
    public boolean active;
    public DelayedTransport delayedTransport = new DelayedTransport();
    public final UsageTracker usageTracker = new UsageTracker();
    public final ChannelLogger channelLogger = new ChannelLogger();
    public final StateTracker stateTracker = new StateTracker();
    public final SyncContext syncContext = new SyncContext();
    public final Resolver resolver = new Resolver();

    public void exitIdleMode() {
        active = true;
    }

    public void reset(boolean idle) {
        active = !idle;
    }

    public static class ChannelLogger {
        public void log(int level, String message) {
            // Every message goes out at FINE whatever the level, whereas gRPC maps each level to
            // its own.
            Logger.getLogger(RpcChannel.class.getName()).log(Level.FINE, message);
        }
    }

    public static class StateTracker {
        public void setState(ChannelState state) {
        }
    }

    public static class SyncContext {
        /**
         * Never throws, whereas gRPC's check throws when it is called outside the sync context.
         */
        public void checkThread() {
        }
    }

    public static class Resolver {
        public void refresh() {
        }
    }
}
