// Stand-in for AndroidX WorkManagerImpl (renamed members kept as called): holds no work specs.
package workmanager;

import android.content.Context;

public class WorkManagerImpl {
    static WorkManagerImpl instance;
    public final Database workDatabase = new Database();
    public model.Holder trackers;
    public final TaskExecutor workTask = new TaskExecutor();

    public static synchronized WorkManagerImpl getInstance(Context context) {
        // Created on demand; WorkManagerImpl can throw when WorkManager is uninitialized.
        if (instance == null)
            instance = new WorkManagerImpl();
        return instance;
    }

    public static class Database {
        public model.WorkSpecDao workSpecDao() {
            return id -> null;
        }
    }

    public static class TaskExecutor {
        public Object dispatcher = new coroutines.CoroutineDispatcher();
    }
}
