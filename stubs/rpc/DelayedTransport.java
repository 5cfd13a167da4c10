// Stand-in for gRPC internals (members kept as called): the transport that holds calls until a picker is set.
package rpc;

public class DelayedTransport {
    public Object picker;

    public void updatePicker(Object picker) {
        this.picker = picker;
    }
}
