// Stand-in for an RxJava consumer interface (renamed members kept as called).
package callbacks;

public interface ResultCallback<T> {
    void logResult(T result);
}
