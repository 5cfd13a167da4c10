// Stand-in for Guava AbstractFuture (renamed), only named by atomic helpers here.
package futures;

public class PendingFuture {
}
