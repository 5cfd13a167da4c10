/*
 * Carries a request Bundle to the messaging service and back as a Play services Task.
 */
package app.rpc;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;

/**
 * Sends a request bundle to the messaging service and answers with its reply bundle.
 */
public interface TaskRelay {
    Task sendRequest(Bundle request);
}
