// Stand-in for AndroidX ActivityRecreator posted actions (R8-merged, kind-dispatch): kind 1 unregisters the hook; the hook keeps no record, so kind 0 has nothing to do.
package recreation;

import android.app.Application;

public final class PostAction implements Runnable {
    public final int kind;
    public final Object first, second;

    public PostAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public PostAction(int kind, Object first, Object second, boolean flag) {
        this(kind, first, second);
    }

    @Override
    public void run() {
        if (kind != 0)
            ((Application) first).unregisterActivityLifecycleCallbacks((LifecycleHook) second);
    }
}
