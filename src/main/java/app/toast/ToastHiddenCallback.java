package app.toast;

import android.widget.Toast;

/**
 * Keeps ToastUtils.activeToasts matching what is on screen: added when shown, removed when hidden.
 */
public final class ToastHiddenCallback extends Toast.Callback {
    public final Toast toast;

    public ToastHiddenCallback(final Toast toast) {
        this.toast = toast;
    }

    public final void onToastHidden() {
        ToastUtils.activeToasts.remove((Object)this.toast);
    }

    public final void onToastShown() {
        // A custom toast has already added itself in show(), and is kept once.
        if (!ToastUtils.activeToasts.contains((Object)this.toast))
            ToastUtils.activeToasts.add((Object)this.toast);
    }
}
