// Stand-in for a Firebase measurement task: measurement sends nothing, so the event it is given is dropped.
package events;

import android.os.Bundle;

public class PendingTask implements Runnable {
    public PendingTask(Object owner, String appId, Bundle bundle, int kind) {
    }

    @Override
    public void run() {
    }
}
