// Stand-in for a Firebase Messaging intent timeout (renamed, members kept as called).
package app.callback;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Pairs a settable intent with a completion source created together with each instance.
 */
public class IntentTimeoutTask {
    public Intent intent;
    public final TaskCompletionSource completion = new TaskCompletionSource();
}
