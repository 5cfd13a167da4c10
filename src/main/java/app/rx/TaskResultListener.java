/*
 * Callback contract for one asynchronous operation, which is handed an ActionListener on
 * subscription before its outcome.
 */
package app.rx;

import app.disposable.ActionListener;

/**
 * Observes a single asynchronous result: subscription first, then a success or an error.
 */
public interface TaskResultListener {
    void onSubscribe(ActionListener listener);

    void onSuccess(Object result);

    void onError(Throwable exception);
}
