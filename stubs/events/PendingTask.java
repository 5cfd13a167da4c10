// Stand-in for a Firebase measurement task: holds the event it is given; measurement sends nothing.
package events;

import android.os.Bundle;

public class PendingTask implements Runnable {
    public final Object owner;
    public final String appId;
    public final Bundle bundle;
    public final int kind;

    public PendingTask(Object owner, String appId, Bundle bundle, int kind) {
        this.owner = owner;
        this.appId = appId;
        this.bundle = bundle;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
