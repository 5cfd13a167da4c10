// Stand-in for Firebase Installations as Remote Config asks it: the id and token tasks.
package provider;

import com.google.android.gms.tasks.Task;

public interface TaskProvider {
    Task primaryTask();

    Task secondaryTask();
}
