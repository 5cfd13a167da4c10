// Stand-in for a Firebase Remote Config follow-up step: its result is not used.
package continuations;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class IndexedContinuation implements Continuation {
    public final int kind;
    public final Object owner;
    public final Task task;

    public IndexedContinuation(int kind, Object owner, Task task) {
        this.kind = kind;
        this.owner = owner;
        this.task = task;
    }

    @Override
    public Object then(Task task) {
        return null;
    }
}
