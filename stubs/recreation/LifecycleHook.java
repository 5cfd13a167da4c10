// Stand-in for AndroidX ActivityRecreator.LifecycleCheckCallbacks (renamed): watches the activity being recreated.
package recreation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleHook implements Application.ActivityLifecycleCallbacks {
    /**
     * The activity is dropped and every callback is empty, whereas AndroidX tracks that activity's
     * start and destruction.
     */
    public LifecycleHook(Activity activity) {
    }

    public void onActivityCreated(Activity a, Bundle b) {}
    public void onActivityStarted(Activity a) {}
    public void onActivityResumed(Activity a) {}
    public void onActivityPaused(Activity a) {}
    public void onActivityStopped(Activity a) {}
    public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    public void onActivityDestroyed(Activity a) {}
}
