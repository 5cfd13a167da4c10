// Stand-in for Guava/AndroidX SettableFuture: set once, then its listeners run on their executors.
package futures;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class SettableFuture extends FutureBase implements listenable.ListenableFuture {
    final ArrayList<Object[]> listeners = new ArrayList<>();

    public boolean set(Object value) {
        if (!helper.casValue(this, null, value))
            return false;
        complete(this);
        ArrayList<Object[]> pending;
        synchronized (this) {
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Object[] listener : pending)
            ((Executor) listener[1]).execute((Runnable) listener[0]);
        return true;
    }

    // The value of the other future is taken over once it is set.
    public boolean setFuture(listenable.ListenableFuture future) {
        // Always returns true, even when this future is already set, unlike Guava, which then
        // returns false.
        future.addListener(() -> set(future instanceof FutureBase ? ((FutureBase) future).value : null), Runnable::run);
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (value == null) {
                listeners.add(new Object[]{listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }
}
