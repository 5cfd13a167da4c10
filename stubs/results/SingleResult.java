// Stand-in for an RxJava single-value source (renamed members kept as called).
package results;

public final class SingleResult {
    /**
     * The value is dropped here, whereas an RxJava single emits it to subscribers.
     */
    private SingleResult(Object value) {
    }

    public static SingleResult of(Object value) {
        return new SingleResult(value);
    }
}
