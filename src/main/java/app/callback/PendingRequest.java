// Stand-in for a Firebase Messaging pending request (renamed, members kept as called).
package app.callback;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Each instance gets its own TaskCompletionSource when created, and the final field is never
 * replaced.
 */
public class PendingRequest {
    public final TaskCompletionSource completion = new TaskCompletionSource();
}
