/*
 * Abstract task whose onCreateThread hands this task and the context to a SwitchRunnable on a new
 * thread. The newOne factories wrap a Runnable as TaskAdapter kind 0 and a Callable as kind 1.
 */
package com.telnolin.freedev.processor.tools;

import com.telnolin.freedev.processor.ProcessorContext;

import java.util.concurrent.Callable;

import dispatch.SwitchRunnable;

public abstract class Task2<Result> extends TaskBase<Result> {
    public Task2() {
    }

    public static final <Result2, Error2 extends Throwable> Task2 newOne(Callable<Result2> callback) {
        return new TaskAdapter(callback, 1);
    }

    public static final Task2 newOne(Runnable runnable) {
        return new TaskAdapter(runnable, 0);
    }

    /**
     * Reports the error through notifyError first, so the unchecked NotifiedErrorException marks
     * an error that has already been notified.
     */
    public final void notifyErrorAndThrow(Throwable throwable) {
        this.notifyError(throwable);
        throw new NotifiedErrorException();
    }

    @Override
    public Thread onCreateThread(ProcessorContext context) {
        return new Thread(new SwitchRunnable(25, this, context, false));
    }

    public abstract Object run(ProcessorContext context) throws Exception;
}
