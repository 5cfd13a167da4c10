// Stand-in for an RxJava predicate interface (renamed members kept as called).
package functions;

public interface ValueCheck<T> {
    boolean isFalseValue(T value);
}
