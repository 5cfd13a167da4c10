// Stand-in for Firebase Provider (renamed).
package deferred;

public interface LazyProvider {
    Object get();
}
