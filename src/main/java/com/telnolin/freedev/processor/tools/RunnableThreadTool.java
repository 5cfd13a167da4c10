/*
 * Adapts a Runnable to the task model by building its thread around that runnable.
 */
package com.telnolin.freedev.processor.tools;

import com.telnolin.freedev.processor.ProcessorContext;

/**
 * Manage runnable object as thread object
 */

public final class RunnableThreadTool extends TaskBase {
    public final Runnable runnable;

    public RunnableThreadTool(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Thread onCreateThread(ProcessorContext context) {
        // Each call returns a new, unstarted Thread around the same runnable.
        return new Thread(runnable);
    }
}
