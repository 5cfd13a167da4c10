// Stand-in for Firebase Deferred.DeferredHandler (renamed).
package deferred;

public interface ProviderReadyHandler {
    void onProviderReady(LazyProvider provider);
}
