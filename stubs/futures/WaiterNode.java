// Stand-in for a Guava AbstractFuture list node (renamed).
package futures;

public final class WaiterNode {
}
