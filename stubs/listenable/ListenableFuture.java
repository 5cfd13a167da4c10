// Stand-in for Guava ListenableFuture (renamed).
package listenable;

import java.util.concurrent.Executor;

public interface ListenableFuture {
    void addListener(Runnable listener, Executor executor);
}
