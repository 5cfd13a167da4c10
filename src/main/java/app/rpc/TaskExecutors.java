/*
 * Provides a shared Executor. direct runs tasks synchronously, so their exceptions reach the
 * caller of execute.
 */
package app.rpc;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    /** Runs each task on the calling thread. */
    public static final Executor direct = Runnable::run;
}
