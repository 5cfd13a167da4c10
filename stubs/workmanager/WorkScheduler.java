// Stand-in for AndroidX WorkManager (renamed): keeps enqueued work locally, runs none of it.
package workmanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WorkScheduler {
    static WorkScheduler instance;
    public final List<WorkChain> enqueued = new ArrayList<>();

    public static synchronized WorkScheduler getInstance(Context context) {
        // Created on demand; WorkManager.getInstance can throw when uninitialized.
        if (instance == null)
            instance = new WorkScheduler();
        return instance;
    }
}
