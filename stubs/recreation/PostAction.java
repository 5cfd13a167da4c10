// Stand-in for AndroidX ActivityRecreator posted actions (R8-merged, kind-dispatch): kind 0 hands the hook its record, kind 1 unregisters the hook.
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
        if (kind == 0)
            ((LifecycleHook) first).token = second;
        else
            ((Application) first).unregisterActivityLifecycleCallbacks((LifecycleHook) second);
    }
}
