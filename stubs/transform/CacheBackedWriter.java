// Stand-in for an RxJava function interface under a renamed package (members kept as called).
package transform;

public interface CacheBackedWriter<T, R> {
}
