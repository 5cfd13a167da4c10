/*
 * Runnable that sets the owner's value to TRUE and dismisses the start dialog if it is showing. It
 * then shows the finish dialog on the activity under the tag, passing it the task.
 */
package app.async;

import androidx.fragment.app.FragmentActivity;

import promise.Promise;
import ui.TaskDialog;

public final class TaskRunnable implements Runnable {
    public final TaskDialog finishStep;
    public final TaskDialog startStep;
    public final FragmentActivity activity;
    public final Promise task;
    public final ParcelableBox owner;
    public final String tag;

    public TaskRunnable(ParcelableBox owner, TaskDialog start, TaskDialog finish, Promise task, FragmentActivity activity, String tag) {

        this.owner = owner;
        this.startStep = start;
        this.finishStep = finish;
        this.task = task;
        this.activity = activity;
        this.tag = tag;
    }


    @Override
    public void run() {

        owner.setValue(Boolean.TRUE);
        if(startStep != null && startStep.isShowing())
            startStep.dismiss();

        // The finish dialog is shown only when it is not already showing and the task has not yet
        // completed.
        if(finishStep != null && !finishStep.isShowing() && !task.isCompleted())
            finishStep.show(activity, tag, task);



    }
}
