// Stand-in for gRPC ClientCall (renamed as called): k starts the call with its listener and headers.
package U4;

public abstract class f_2 {
    public abstract void k(v_2 listener, Z_2 headers);
}
