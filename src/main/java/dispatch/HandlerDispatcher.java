/*
 * Schedules, cancels and clears runnables on an Android Handler; handler must be assigned before
 * any call, since the constructor leaves it null.
 */
package dispatch;

import android.os.Handler;

import com.quasatro.core.interfaces.RunnableDispatcher;

/**
 * Runs the engine's runnables through a Handler (kind 2: the handler given after construction).
 */
public final class HandlerDispatcher implements RunnableDispatcher {
    public Handler handler;

    public HandlerDispatcher(int kind) {
    }

    @Override
    public void dispatch(Runnable runnable, int duration) {
        // The duration is the delay in milliseconds before the runnable runs.
        handler.postDelayed(runnable, duration);
    }

    @Override
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
