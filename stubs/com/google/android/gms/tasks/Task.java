// Stand-in for Play services Task: a settled task holding its result or its failure; continuations run at once.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task<TResult> {
    public TResult result;
    public Exception exception;

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }

    /**
     * The executor is ignored; the continuation runs at once on the calling thread.
     */
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TResult, R> continuation) {
        Task<R> next = new Task<>();
        next.exception = exception;
        if (exception != null)
            return next;
        try {
            return continuation.then(result);
        } catch (Exception e) {
            next.exception = e;
            return next;
        }
    }

    public Exception getException() {
        return exception;
    }

    // A failure of the given type is thrown as it is.
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (type.isInstance(exception))
            throw type.cast(exception);
        return getResult();
    }

    public <R> Task<R> continueWith(Executor executor, Continuation<TResult, R> continuation) {
        Task<R> next = new Task<>();
        try {
            next.result = continuation.then(this);
        } catch (Exception e) {
            next.exception = e;
        }
        return next;
    }

    public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
        try {
            return continuation.then(this);
        } catch (Exception e) {
            Task<R> next = new Task<>();
            next.exception = e;
            return next;
        }
    }
}
