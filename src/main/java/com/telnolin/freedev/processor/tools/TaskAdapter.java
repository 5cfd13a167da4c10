/*
 * Adapts a Runnable or Callable to Task2, with kind choosing how run treats target: kind 0 returns
 * target cast to Runnable, and any other kind calls it as a Callable and returns its result,
 * passing on its exception. A target of the wrong type for its kind fails with ClassCastException.
 */
package com.telnolin.freedev.processor.tools;

import com.telnolin.freedev.processor.ProcessorContext;

import java.util.concurrent.Callable;

public final class TaskAdapter extends Task2 {
    public final int kind;
    public final Object target;

    public TaskAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object run(ProcessorContext processorContext) throws Exception {
        switch (kind) {
            case 0:
                return (Runnable) target;

            default:
                Callable callback = (Callable) target;
                return callback.call();
        }
    }
}
