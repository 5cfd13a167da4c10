/*
 * Changes only how Process runs its outcome callbacks, so subclasses deliver then, catchException,
 * abortion and finish on the main thread.
 */
package com.telnolin.freedev.processor;

import android.os.Handler;
import android.os.Looper;

/**
 * A process whose work goes on off the caller's thread; its outcome callbacks are posted to the
 * main looper when there is one and the outcome arrives on another thread.
 */
public abstract class AsyncProcess<Result> extends Process<Result> {

    @Override
    protected void dispatch(Runnable call) {
        Looper main = Looper.getMainLooper();
        // With no main looper, as outside Android, or when already on it, the call runs inline;
        // completing from a worker thread posts each callback to the main thread in order.
        if (main == null || main.getThread() == Thread.currentThread())
            call.run();
        else
            new Handler(main).post(call);
    }
}
