/*
 * Runs runnables after a duration, cancels pending ones, and releases the dispatcher.
 */
package com.quasatro.core.interfaces;

public interface RunnableDispatcher {

    void dispatch(Runnable runnable, int duration);

    void cancel(Runnable runnable);

    void release();
}
