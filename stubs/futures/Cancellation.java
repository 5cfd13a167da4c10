// Stand-in for Guava AbstractFuture.Cancellation (renamed): the value of a cancelled future.
package futures;

public final class Cancellation {
}
