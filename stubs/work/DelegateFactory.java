// Stand-in for AndroidX WorkerFactory (renamed): creates no delegate workers.
package work;

import android.content.Context;

import androidx.work.WorkerParameters;

public class DelegateFactory {
    public static Delegate createDelegate(Context context, String className, WorkerParameters parameters) {
        // Always null here; WorkManager's factory falls back to reflection.
        return null;
    }
}
