// Stand-in for gRPC ClientCall.Listener (renamed as called).
package U4;

public abstract class v_2 {
}
