// Stand-in for a Firebase Remote Config continuation over two tasks: hands the combined task on.
package continuations;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class PairedTaskContinuation implements Continuation {
    public final Object owner;
    public final Task first, second;
    public final int kind;

    public PairedTaskContinuation(Object owner, Task first, Task second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object then(Task task) {
        return task;
    }
}
