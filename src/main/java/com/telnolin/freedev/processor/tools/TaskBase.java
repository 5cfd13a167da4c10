/*
 * Runs a process's work on its own thread: onExecute asks the subclass for the thread, keeps it in
 * thread and starts it if needed. The work must then finish by one of the notify methods.
 */
package com.telnolin.freedev.processor.tools;

import com.telnolin.freedev.processor.AsyncProcess;
import com.telnolin.freedev.processor.ProcessorContext;

/**
 * A process run on a thread that the subclass gives; the thread is kept and started when new.
 */
public abstract class TaskBase<Result> extends AsyncProcess<Result> {
    protected Thread thread;

    public abstract Thread onCreateThread(ProcessorContext context);

    @Override
    protected void onExecute(ProcessorContext context) {
        thread = onCreateThread(context);
        // A thread the subclass has already started is left running, since starting it again would
        // throw IllegalThreadStateException.
        if (thread.getState() == Thread.State.NEW)
            thread.start();
    }
}
