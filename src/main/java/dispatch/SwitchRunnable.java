/*
 * Runs one job selected by kind; only kind 25 is handled, and any other kind makes run do nothing.
 */
package dispatch;

import com.telnolin.freedev.processor.ProcessorContext;
import com.telnolin.freedev.processor.tools.NotifiedErrorException;
import com.telnolin.freedev.processor.tools.Task2;

/**
 * One runnable class for several jobs, chosen by kind. Kind 25 runs a Task2 with its context and
 * reports the outcome to the task.
 */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public SwitchRunnable(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25: {
                Task2 task = (Task2) first;
                try {
                    // The task's return value goes straight to notifySucceed; an exception thrown
                    // by notifySucceed itself is caught below as well.
                    task.notifySucceed(task.run((ProcessorContext) second));
                } catch (NotifiedErrorException e) {
                    // the task has already reported its error
                } catch (Throwable e) {
                    // Any other throwable, Errors included, is passed to the task instead of
                    // escaping the thread.
                    task.notifyFailed(e);
                }
            }
        }
    }
}
