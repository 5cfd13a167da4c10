// Stand-in for AndroidX Worker (renamed members kept as called): doWork is f, its result future is e.
package androidx.work;

import work.WorkResult;

public abstract class Worker {
    public final ResultFuture e = new ResultFuture();

    public abstract WorkResult f();

    public static class ResultFuture {
        /**
         * Dropped here, unlike a SettableFuture, which keeps its result.
         */
        public void j(Object value) {
        }

        public void k(Throwable failure) {
        }
    }
}
