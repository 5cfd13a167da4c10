// Stand-in for gRPC ForwardingClientCall (renamed as called): hands the call on to the delegate l() returns.
package U4;

public abstract class u_2 extends f_2 {
    public abstract f_2 l();

    @Override
    public void k(v_2 listener, Z_2 headers) {
        l().k(listener, headers);
    }
}
