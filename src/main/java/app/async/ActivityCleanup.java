/*
 * Cleanup step for an activity's pending UI work. Each run empties the handler's queue. Unless the
 * activity is finishing, it then runs the optional extra cleanup, dismisses whichever of the two
 * TaskDialogs is showing, and posts a DeferredAction for one second later. Once the activity is
 * finishing, a run posts nothing, which ends the cycle.
 */
package app.async;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.android.quasatro.core.uis.dialogs.DeferredAction;

import ui.TaskDialog;

public final class ActivityCleanup implements Runnable  {
    public final boolean repeat;

    public final Handler handler;

    public final FragmentActivity activity;
    public final TaskDialog first;
    public final TaskDialog second;
    public final Runnable extraCleanup;

    public ActivityCleanup(Handler handler, FragmentActivity activity, TaskDialog first, TaskDialog second) {

        this.handler = handler;
        this.activity = activity;
        this.extraCleanup = null;
        this.first = first;
        this.second = second;
        // The only constructor fixes repeat to true and extraCleanup to null.
        this.repeat = true;
    }


    @Override
    public final void run() {
        final Handler handler = this.handler;
        // Removing every callback and message first drops actions queued by earlier runs, so
        // repeated runs do not pile up delayed actions.
        handler.removeCallbacksAndMessages(null);

        final FragmentActivity activity = this.activity;
        if(!activity.isFinishing()) {

            if(extraCleanup != null)
                extraCleanup.run();



            final TaskDialog first = this.first;
            if (first != null && first.isShowing()) {
                first.dismiss();
            }

            final TaskDialog second = this.second;
            if(second != null && second.isShowing()){
                second.dismiss();
            }

            if(repeat){
                final DeferredAction action = new DeferredAction(activity, 1);
                handler.postDelayed(action, 1000);
            }



        }
    }
}
