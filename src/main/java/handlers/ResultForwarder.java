/*
 * Adapts a value callback to a completion callback by rebuilding the stored Completion around the
 * new value.
 */
package handlers;

import promise.Callback;
import promise.Completion;

/**
 * Kind 3 hands the decoded value on to the callback as a Completion that keeps the original state
 * and error.
 */
public final class ResultForwarder implements Callback {
    public final Callback callback;
    public final Completion completion;

    public ResultForwarder(int kind, Callback callback, Completion completion) {
        this.callback = callback;
        this.completion = completion;
    }

    @Override
    public final void handle(Object value) {
        // State and error come from the stored Completion; only the result is replaced.
        callback.handle(new Completion(completion.state, value, completion.error));
    }
}
