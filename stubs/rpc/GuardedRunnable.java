// Stand-in for gRPC internals (members kept as called): a body run under a trace.
package rpc;

public abstract class GuardedRunnable {
    public Body body;

    public interface Body {
        void invoke();
    }
}
