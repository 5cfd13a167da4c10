// Stand-in for a Firebase Remote Config follow-up step: its result is not used.
package continuations;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class IndexedContinuation implements Continuation {
    public IndexedContinuation(int kind, Object owner, Task task) {
    }

    @Override
    public Object then(Task task) {
        return null;
    }
}
