// Stand-in for gRPC internals (members kept as called).
package rpc;

public abstract class DrainTask {
    public abstract void process();
}
