/*
 * Continuation applied to a resent request's Task, which maps the reply Bundle to the final
 * result.
 */
package app.rpc;

import android.os.Bundle;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Ends a resent request: a reply still asking for the messenger ("google.messenger") carries no
 * answer and becomes null, any other reply is the answer.
 */
public final class TaskSuccessHandler implements SuccessContinuation {
    public static final TaskSuccessHandler instance = new TaskSuccessHandler();

    @Override
    public Task then(Object reply) {
        Bundle bundle = (Bundle) reply;
        // A null reply also yields null. The returned Task is already complete, so the chain
        // continues at once.
        return Tasks.forResult(bundle != null && bundle.containsKey("google.messenger") ? null : bundle);
    }
}
