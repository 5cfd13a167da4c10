/*
 * Pairs a process error callback with an optional progress dialog. d forwards every error
 * unchanged to the wrapped promise callback. show builds an indeterminate progress dialog, keeps
 * it in dialog, and dismisses it when the task finishes. isShowing and dismiss also work when no
 * dialog was ever shown.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.telnolin.freedev.processor.OutcomeCallback;

import promise.Callback;
import promise.Promise;

/**
 * A progress dialog shown while a task runs, and, by kind, the error callback of a process:
 * kind 26 hands the error on to the promise callback it wraps.
 */
public final class TaskDialog implements OutcomeCallback {
    public final Callback callback;
    public Dialog dialog;

    public TaskDialog(Callback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public final void d(Object error) {
        callback.handle(error);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Shows an indeterminate progress dialog over the activity until the task finishes.
     */
    public void show(Activity activity, String tag, Promise task) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setIndeterminate(true);
        // Back presses and outside touches cannot close it, so only the task's finish handler
        // does.
        progress.setCancelable(false);
        dialog = progress;
        progress.show();
        task.onFinish(completion -> dismiss());
    }

}
