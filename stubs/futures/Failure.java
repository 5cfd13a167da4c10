// Stand-in for Guava AbstractFuture.Failure: the exception a future completed with.
package futures;

public final class Failure {
    public Failure(Throwable exception) {
    }
}
