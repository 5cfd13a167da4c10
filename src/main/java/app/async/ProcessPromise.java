/*
 * Promise view of an AsyncProcess: each method hands its callback to the process, and onError and
 * onFinish first wrap it in a TaskDialog or a FinishCallback. submit runs a Callable as a Task2 on
 * a shared default ProcessManager and returns the promise for that task.
 */
package app.async;

import com.telnolin.freedev.processor.AsyncProcess;
import com.telnolin.freedev.processor.ProcessManager;
import com.telnolin.freedev.processor.tools.Task2;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import adapters.FinishCallback;
import promise.Callback;
import promise.Promise;
import ui.TaskDialog;

// Pour la gestion des processus
public final class ProcessPromise<T> implements Promise {

    public final AsyncProcess process;

    public ProcessPromise(AsyncProcess process){
        // A null process is rejected here, so every method can call process without a check.
        if(process == null)
            throw new IllegalArgumentException("Given Process can't not be NULL");
        this.process = process;
    }


    @Override
    public Promise onError(Callback d) {
        process.catchException(new TaskDialog(d, 26));
        return this;
    }

    @Override
    public Promise then(Callback d) {
        process.then(d);
        return this;
    }


    @Override
    public Promise onAbort(Callback d) {
        process.abortion(d);
        return this;
    }


    @Override
    public boolean isCompleted() {
        return process != null && process.isCompleted();
    }


    @Override
    public Promise onFinish(Callback d) {
        process.finish(new FinishCallback(d, 26));
        return this;
    }


    public static ProcessPromise submit(Callable call){
        ConcurrentHashMap managers = ProcessManager.instances;
        ProcessManager processor = (ProcessManager) managers.get("com.telnolin.freedev.processor.DEFAULT");
        // The default manager is created and stored on first use, then reused by later submits.
        if (processor == null) {
            processor = new ProcessManager();
            managers.put("com.telnolin.freedev.processor.DEFAULT", processor);
        }
        final Task2 task = Task2.newOne(call);
        // The task starts before the promise exists, so callers register callbacks on work that
        // may already be running.
        processor.executor.execute(task, new Object[0]);
        return new ProcessPromise(task);
    }


}
