// Stand-in for Guava AbstractFuture (members kept as called): a value set once, then waiters woken.
package futures;

public abstract class FutureBase {
    public static final Helper helper = new Helper();
    public volatile Object value;

    /**
     * Only wakes threads waiting on the monitor, unlike Guava's complete, which also runs the
     * listeners.
     */
    public static void complete(FutureBase future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    public static final class Helper {
        public boolean casValue(FutureBase future, Object expect, Object update) {
            synchronized (future) {
                if (future.value != expect)
                    return false;
                future.value = update;
                return true;
            }
        }
    }
}
