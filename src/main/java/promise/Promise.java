/*
 * Each hook registration returns a Promise, so calls can be chained. The default methods only
 * forward to the four core hooks, so implementers supply then, onError, onAbort, onFinish and
 * isCompleted.
 */
package promise;

/**
 * A result that arrives later. then/onError/onAbort/onFinish and onSuccess/onFailure/catchError/onCancel
 * are the two names callers use for the same hooks.
 */
public interface Promise {
    Promise then(Callback callback);

    Promise onError(Callback callback);

    Promise onAbort(Callback callback);

    Promise onFinish(Callback callback);

    boolean isCompleted();

    default Promise onSuccess(Callback callback) {
        return then(callback);
    }

    default Promise onFailure(Callback callback) {
        return onError(callback);
    }

    default Promise catchError(Callback callback) {
        return onError(callback);
    }

    default Promise onCancel(Callback callback) {
        return onAbort(callback);
    }
}
