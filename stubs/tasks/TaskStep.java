// Stand-in for an RxJava function interface (renamed members kept as called).
package tasks;

public interface TaskStep<T, R> {
    R apply(T value);
}
