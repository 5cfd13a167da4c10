// Stand-in for Play services TaskCompletionSource.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    public TResult result;
    public Exception exception;

    public void setResult(TResult result) {
        this.result = result;
    }

    public boolean trySetResult(TResult result) {
        this.result = result;
        return true;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
