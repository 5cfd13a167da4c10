/*
 * Turns a finished process into a promise completion: d casts its value to Process, takes its
 * error or, when that is null, its exception, and passes the state, the result and that throwable
 * to the callback as one Completion.
 */
package adapters;

import com.telnolin.freedev.processor.Process;
import com.telnolin.freedev.processor.OutcomeCallback;

import promise.Callback;
import promise.Completion;

/**
 * Finish callbacks of a process by kind; kind 26 (the only one built) hands the promise callback
 * a Completion of the finished process: its state, its result, and its error, or else its exception.
 */
public final class FinishCallback implements OutcomeCallback {
    public final Callback callback;

    public FinishCallback(Callback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public final void d(Object value) {
        Process process = (Process) value;
        Throwable error = process.getError() != null ? process.getError() : process.getException();
        callback.handle(new Completion(process.getState(), process.getResult(), error));
    }
}
