/*
 * A toast that registers itself in ToastUtils.activeToasts when shown and can show either its own
 * view or a plain text toast. The choice is made at show time by asking enabledProvider with the
 * stored context. True makes and shows a separate platform text toast; otherwise the toast's own
 * view is shown. cancel removes it from the registry and cancels whichever toast is on screen.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

import com.quasatro.core.interfaces.Provider;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class CustomToast extends Toast
{
    public final Context context;
    public Toast displayedToast;
    public final Provider enabledProvider;
    public final String message;
    public final int duration;
    
    /**
     * The first context builds the Toast itself, while toastContext is passed to the provider and
     * used for the plain text toast.
     */
    public CustomToast(final Context context, final Provider enabledProvider, final Context toastContext, final String message, final int duration) {
        super(context);
        this.enabledProvider = enabledProvider;
        this.context = toastContext;
        this.message = message;
        this.duration = duration;
    }
    
    @Override
    public final void cancel() {
        ToastUtils.activeToasts.remove(this);
        final Toast displayedToast = this.displayedToast;
        // displayedToast is set only after show took the provider path. In that case the
        // superclass toast was never shown, so only the text toast is cancelled.
        if (displayedToast != null) {
            displayedToast.cancel();
        }
        else {
            super.cancel();
        }
    }
    
    @Override
    public final void show() {
        final ConcurrentLinkedQueue activeToasts = ToastUtils.activeToasts;
        // The contains check keeps this toast in the queue at most once across repeated show
        // calls.
        if (!activeToasts.contains((Object)this)) {
            activeToasts.add((Object)this);
        }
        final Provider enabledProvider = this.enabledProvider;
        if (enabledProvider != null) {
            final Context context = this.context;
            // The provider's result is unboxed as Boolean, so a null result throws
            // NullPointerException.
            if ((Boolean) enabledProvider.get((Object)context)) {
                this.displayedToast = Toast.makeText(context, (CharSequence)this.message, this.duration);
                this.displayedToast.show();
                return;
            }
        }
        super.show();
    }
}
