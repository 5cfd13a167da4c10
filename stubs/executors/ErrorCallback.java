// Stand-in for an R8-merged AndroidX executor (renamed, kind-dispatch): runs the task on the calling thread.
package executors;

import java.util.concurrent.Executor;

public final class ErrorCallback implements Executor {
    public ErrorCallback(int kind) {
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
