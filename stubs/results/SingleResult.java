// Stand-in for an RxJava single-value source (renamed members kept as called).
package results;

public final class SingleResult {
    public final Object value;

    private SingleResult(Object value) {
        this.value = value;
    }

    public static SingleResult of(Object value) {
        return new SingleResult(value);
    }
}
