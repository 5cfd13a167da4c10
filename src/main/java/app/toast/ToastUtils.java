/*
 * Builds toasts and tracks shown ones in a shared queue. makeText resolves a string resource and
 * decides between a custom view toast and a platform text toast. It maps custom millisecond
 * durations onto the platform lengths, or schedules a delayed task for short ones. Every toast it
 * returns on API 30 and newer gets a callback that keeps activeToasts in step with showing and
 * hiding.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatro.core.interfaces.Provider;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ToastUtils
{
    /**
     * A thread-safe queue that is shared by CustomToast and the toast callbacks, which add and
     * remove entries.
     */
    public static final ConcurrentLinkedQueue activeToasts;

    static {
        activeToasts = new ConcurrentLinkedQueue();
    }

    public static CustomToast makeCustomToast(final Context context, final String text, final int duration, final Provider provider) {
        final LinearLayout view = new LinearLayout(context);
        final TextView textView = new TextView(context);
        textView.setText((CharSequence)text);
        textView.setPadding(40, 32, 40, 32);
        final int sdkInt = Build.VERSION.SDK_INT;
        textView.setTextAppearance(android.R.style.TextAppearance_Small);
        int color;
        // Opaque black text (0xFF000000) is used on API 31 and newer, and white (-1) on older
        // versions.
        if (sdkInt >= 31) {
            color = -16777216;
        }
        else {
            color = -1;
        }
        textView.setTextColor(color);
        view.setBackgroundResource(R.drawable.argprimary_12dp_corner);
        view.addView((View)textView);
        view.setElevation(10.0f);
        Provider toastProvider = provider;
        if (provider == null) {
            toastProvider = null;
        }
        final CustomToast customToast = new CustomToast(context, toastProvider, context, text, duration);
        customToast.setDuration(duration);
        int height;
        if (sdkInt >= 30) {
            // context must be an Activity. Otherwise this cast throws, and makeText catches that
            // and falls back to a platform toast.
            height = ((Activity)context).getWindowManager().getCurrentWindowMetrics().getBounds().height();
        }
        else {
            height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        }
        // Bottom of the screen, lifted by a sixth of the window height
        customToast.setGravity(80, 0, height / 6);
        customToast.setDuration(0);
        customToast.setView((View)view);
        return customToast;
    }

    public static Toast makeText(final Context context, final int resId, int duration) {
        final String string = context.getString(resId);
        final int sdkInt = Build.VERSION.SDK_INT;
        Toast toast;
        // Because sdkInt > 30 already excludes values below 31, this branch runs only on API 31 or
        // newer when the app also targets 31 or newer.
        if (sdkInt > 30 && (sdkInt < 31 || context.getApplicationContext().getApplicationInfo().targetSdkVersion >= 31)) {
            // Durations other than LENGTH_SHORT and LENGTH_LONG are taken as milliseconds
            int cancelAfterDelay = 0;
            // For example, 8000 becomes LENGTH_LONG (1) and 5000 becomes LENGTH_SHORT (0). A value
            // of 2000 is kept as is, and cancelAfterDelay is set so the delay callback gets 2000
            // ms.
            if (duration != 1 && duration != 0) {
                if (duration >= 7000) {
                    duration = 1;
                }
                else if (duration >= 4000) {
                    duration = 0;
                }
                else {
                    cancelAfterDelay = 1;
                }
            }
            try {
                toast = makeCustomToast(context, string, duration, null);
            }
            catch (Exception ex) {
                toast = Toast.makeText(context, (CharSequence) string, duration);
            }
            if (cancelAfterDelay != 0 && toast != null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                if (Build.VERSION.SDK_INT >= 30) {
                    toast.addCallback(new ToastDurationCallback(handler, toast, duration));
                }
            }
        }
        else {
            toast = Toast.makeText(context, (CharSequence) string, duration);
        }
        // Toasts built on the older path also get this callback, so activeToasts tracks them once
        // they are shown.
        if (toast != null && Build.VERSION.SDK_INT >= 30) {
            toast.addCallback(new ToastHiddenCallback(toast));
        }
        return toast;
    }
}
