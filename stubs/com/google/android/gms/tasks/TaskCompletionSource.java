// Stand-in for Play services TaskCompletionSource.
package com.google.android.gms.tasks;

/**
 * Completes no task: set calls are dropped and trySetResult always returns true, unlike Play
 * services, where setting an already completed task fails.
 */
public class TaskCompletionSource<TResult> {
    public void setResult(TResult result) {
    }

    public boolean trySetResult(TResult result) {
        return true;
    }

    public void setException(Exception exception) {
    }
}
