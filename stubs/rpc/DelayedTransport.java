// Stand-in for gRPC internals (members kept as called): the delayed transport; no call is ever made, so the picker is not kept.
package rpc;

public class DelayedTransport {
    public void updatePicker(Object picker) {
    }
}
