/*
 * Holds one piece of work and its outcome. execute marks the process running and calls onExecute,
 * turning a thrown exception into failure. The work later reports through notifySucceed,
 * notifyError or notifyFailed, and all three go through complete. complete sets the final state
 * only once and runs the callbacks for that outcome, plus all finish callbacks, through dispatch,
 * which subclasses may move to another thread. Registration and completion both lock on the
 * process, so a callback is either queued before the outcome or run at once after it.
 */
package com.telnolin.freedev.processor;

import java.util.ArrayList;
import java.util.List;

import promise.Callback;

/**
 * A unit of work with one outcome: success with a result, failure with an error or exception,
 * or abortion. Callbacks added after the outcome are called at once with it.
 */
public abstract class Process<Result> {
    /**
     * isCompleted relies on the three final states being the highest numbers.
     */
    public static final int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_SUCCESS = 2, STATE_FAILED = 3, STATE_ABORTED = 4;

    volatile int state = STATE_IDLE;
    Result result;
    Throwable error;
    Exception exception;
    /**
     * Every list is emptied on completion, so each callback runs at most once.
     */
    final List<Callback> successCallbacks = new ArrayList<>();
    final List<Callback> abortionCallbacks = new ArrayList<>();
    final List<OutcomeCallback<Throwable>> errorCallbacks = new ArrayList<>();
    final List<OutcomeCallback<? super Process<Result>>> finishCallbacks = new ArrayList<>();

    /**
     * Starts the work; the process must end by one of the notify methods.
     */
    protected abstract void onExecute(ProcessorContext context) throws Exception;

    public final void execute(ProcessorContext context) {
        state = STATE_RUNNING;
        try {
            onExecute(context);
        } catch (Exception e) {
            notifyFailed(e);
        }
    }

    public synchronized Process<Result> then(Callback callback) {
        if (state == STATE_SUCCESS) dispatch(() -> callback.handle(result));
        else if (!isCompleted()) successCallbacks.add(callback);
        return this;
    }

    public synchronized Process<Result> catchException(OutcomeCallback<Throwable> callback) {
        if (state == STATE_FAILED) dispatch(() -> callback.d(getFailure()));
        else if (!isCompleted()) errorCallbacks.add(callback);
        return this;
    }

    public synchronized Process<Result> abortion(Callback callback) {
        if (state == STATE_ABORTED) dispatch(() -> callback.handle(null));
        else if (!isCompleted()) abortionCallbacks.add(callback);
        return this;
    }

    public synchronized Process<Result> finish(OutcomeCallback<? super Process<Result>> callback) {
        if (isCompleted()) dispatch(() -> callback.d(this));
        else finishCallbacks.add(callback);
        return this;
    }

    public void notifySucceed(Result result) {
        this.result = result;
        complete(STATE_SUCCESS);
    }

    /**
     * Records an error reported by the work itself and fails the process.
     */
    public void notifyError(Throwable error) {
        this.error = error;
        complete(STATE_FAILED);
    }

    public void notifyFailed(Throwable failure) {
        // Throwables that are not Exceptions go to error, so getException stays null for them.
        if (failure instanceof Exception) this.exception = (Exception) failure;
        else this.error = failure;
        complete(STATE_FAILED);
    }

    private void complete(int newState) {
        // Calls are gathered under the lock but run after it, so a callback can register further
        // callbacks or read the process without the monitor being held.
        List<Runnable> calls = new ArrayList<>();
        synchronized (this) {
            // Only the first outcome counts; later notify calls change no state and run no
            // callbacks.
            if (isCompleted()) return;
            state = newState;
            if (newState == STATE_SUCCESS)
                for (Callback c : successCallbacks) calls.add(() -> c.handle(result));
            else if (newState == STATE_FAILED)
                for (OutcomeCallback<Throwable> c : errorCallbacks) calls.add(() -> c.d(getFailure()));
            else
                for (Callback c : abortionCallbacks) calls.add(() -> c.handle(null));
            for (OutcomeCallback<? super Process<Result>> c : finishCallbacks) calls.add(() -> c.d(this));
            successCallbacks.clear();
            errorCallbacks.clear();
            abortionCallbacks.clear();
            finishCallbacks.clear();
        }
        for (Runnable call : calls) dispatch(call);
    }

    /**
     * Runs an outcome callback; here on the calling thread.
     */
    protected void dispatch(Runnable call) {
        call.run();
    }

    Throwable getFailure() {
        // error takes precedence when both error and exception are set.
        return error != null ? error : exception;
    }

    public int getState() {
        return state;
    }

    public Result getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public Exception getException() {
        return exception;
    }

    public boolean hasSucceed() {
        return state == STATE_SUCCESS;
    }

    public boolean isCompleted() {
        return state >= STATE_SUCCESS;
    }
}
