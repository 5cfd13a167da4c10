// Stand-in for an RxJava consumer interface (renamed members kept as called).
package functions;

public interface ResultConsumer<T> {
}
