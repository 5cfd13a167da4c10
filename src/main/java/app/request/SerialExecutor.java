/*
 * Runs tasks one at a time on whichever thread calls drainQueue, using the object itself as the
 * queue. execute enqueues a task and unparks the waiting thread. drainQueue waits until a task
 * arrives, then runs tasks until the queue is empty. shutdown marks the executor closed and runs
 * the remaining tasks on the caller. An exception thrown by a task is logged, not propagated.
 */
package app.request;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SerialExecutor extends ConcurrentLinkedQueue implements Executor {
    public static final Logger LOGGER = Logger.getLogger(SerialExecutor.class.getName());
    public static final Object SHUTDOWN_SENTINEL = new Object();
    /**
     * Holds the parked draining thread, null, or SHUTDOWN_SENTINEL once shut down.
     */
    public volatile Object runner;


    public SerialExecutor() {
    }

    public final void drainQueue() {
        try {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            } else {
                Runnable task = (Runnable) this.poll();
                if (task == null) {
                    // The thread is published before the queue is polled again, so a task added
                    // just before parking is either seen by that poll or wakes the thread.
                    this.runner = Thread.currentThread();
                    try {
                        while ((task = (Runnable) this.poll()) == null) {
                            // park can return without an unpark, so the loop checks the queue
                            // again each time.
                            LockSupport.park(this);
                            if (Thread.interrupted()) {
                                throw new InterruptedException();
                            }
                        }
                    } finally {
                        // Cleared so that later execute calls stop unparking this thread once it
                        // leaves.
                        this.runner = null;
                    }
                }

                do {
                    try {
                        task.run();
                    } catch (Throwable error) {
                        LOGGER.log(Level.WARNING, "Runnable threw exception", error);
                    }

                    task = (Runnable) this.poll();
                } while (task != null);
            }
        } catch (InterruptedException interrupted) {
            // Interruption surfaces as the InterruptedException itself, without being declared.
            throw sneakyThrow(interrupted);
        }
    }

    public final void execute(Runnable task) {
        this.add(task);
        Object localRunner = this.runner;
        if (localRunner != SHUTDOWN_SENTINEL) {
            // Unparking null does nothing, which covers the case where no thread is waiting.
            LockSupport.unpark((Thread) localRunner);
        } else if (this.remove(task) && ZipFileWriter.rejectRemoved) {
            throw new RejectedExecutionException();
        }

    }

    public final void shutdown() {
        // The sentinel is set before draining, so concurrent execute calls see the shutdown.
        this.runner = SHUTDOWN_SENTINEL;

        Runnable task;
        while ((task = (Runnable) this.poll()) != null) {
            try {
                task.run();
            } catch (Throwable error) {
                LOGGER.log(Level.WARNING, "Runnable threw exception", error);
            }
        }

    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
