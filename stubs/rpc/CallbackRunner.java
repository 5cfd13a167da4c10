// Stand-in for gRPC internals (members kept as called): runs its owner's pending callbacks.
package rpc;

public class CallbackRunner {
    public Owner owner;

    public interface Owner {
        void runPending();
    }
}
