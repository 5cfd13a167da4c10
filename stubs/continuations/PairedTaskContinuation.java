// Stand-in for a Firebase Remote Config continuation over two tasks: hands the combined task on.
package continuations;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class PairedTaskContinuation implements Continuation {
    public PairedTaskContinuation(Object owner, Task first, Task second, int kind) {
    }

    @Override
    public Object then(Task task) {
        return task;
    }
}
