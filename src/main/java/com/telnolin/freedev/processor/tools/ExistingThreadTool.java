/*
 * Task whose thread factory returns the thread already held in the inherited thread field rather
 * than creating a new one.
 */
package com.telnolin.freedev.processor.tools;

import com.telnolin.freedev.processor.ProcessorContext;

/**
 * reference thread
 */

public final class ExistingThreadTool extends TaskBase {

    @Override
    public final Thread onCreateThread(ProcessorContext context) {
        return this.thread;
    }
}
