// Stand-in for an RxJava source type (renamed).
package reactive;

public interface ReactiveSource {
}
