/*
 * When its toast appears, schedules a TaskDispatcher built from that toast and 19 on the handler
 * after duration milliseconds. requireNonNull throws if the toast is null at that moment.
 */
package app.toast;

import app.callback.TaskDispatcher;

import android.os.Handler;
import android.widget.Toast;

import java.util.Objects;

public final class ToastDurationCallback extends Toast.Callback
{
    public final int duration;
    public final Handler handler;
    public final Toast toast;
    
    public ToastDurationCallback(final Handler handler, final Toast toast, final int duration) {
        this.handler = handler;
        this.toast = toast;
        this.duration = duration;
    }
    
    public final void onToastShown() {
        this.handler.postDelayed((Runnable)new TaskDispatcher(Objects.requireNonNull(this.toast), 19), (long)this.duration);
    }
}
