// Stand-in for Firebase Deferred: calls the handler once the dependency is available.
package deferred;

import handlers.CallbackTask;

public interface LazyDependency {
    void onAvailable(CallbackTask handler);
}
