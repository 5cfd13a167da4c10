// Stand-in for an RxJava function interface (renamed members kept as called); same function as transform.CacheBackedWriter.
package functions;

public interface ValueMapper<T, R> extends transform.CacheBackedWriter<T, R> {
}
