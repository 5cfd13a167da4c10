/*
 * Locks the app once a date stored in encoded form has passed. initialize creates the single
 * instance and registers it for activity lifecycle callbacks only when the current time is after
 * the decoded date or the date fails to parse. After that, each started FragmentActivity gets a
 * message dialog, obtained through a dispatched event, that finishes the activity when cancelled
 * or dismissed. Any other started activity is finished and a toast is shown. getInstance works
 * only after initialize, and initialize may run only once.
 */
package com.quasatro.qcm.tools.converter.pdf.utils;

import storage.PreferenceStore;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.quasatro.core.uis.dialogs.MessageDialog;
import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;

import app.async.ParcelableBox;

import app.core.TypedHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EarlyAccessGuard implements Application.ActivityLifecycleCallbacks {

    /**
     * Read only through staticDecode, so any replacement value must be produced with staticEncode
     * and match the pattern decoded in _initialize.
     */
    public static final String EXPIRATION_DATE_ENCODED = "9MjAyNS8wO9S8xMA==";
    /**
     * Holds the single instance and stays null until initialize runs.
     */
    static EarlyAccessGuard instance;

    public static boolean isInitialized() {
        return instance != null;
    }

    public static EarlyAccessGuard getInstance() {
        if (instance == null)
            throw new IllegalStateException("No instance found, you should call first initialize method");

        return instance;
    }

    /**
     * A second call throws, so callers should check isInitialized first.
     */
    public static EarlyAccessGuard initialize(Application application) {
        if (instance != null)
            throw new IllegalStateException("It already exist an instance of this class on the system. Please call getInstance() instead");

        instance = new EarlyAccessGuard();
        instance._initialize(application);
        return instance;
    }

    PreferenceStore preferences;

    private EarlyAccessGuard() {

    }

    private void _initialize(Application application) {

        // QcmToPdf must already be initialized, because its preferences are read here.
        preferences = QcmToPdf.getInstance().getPreferences();

        try {
            // Both the date pattern and the date itself are decoded at run time with staticDecode.
            SimpleDateFormat format = new SimpleDateFormat(SecurityTools.staticDecode("6eXl5eS69NTS9k7ZA=="));

            Date expire = format.parse(SecurityTools.staticDecode(EXPIRATION_DATE_ENCODED));


            Date now = new Date();
            // Before the date passes, nothing is registered and the guard has no effect.
            if (now.after(expire)) {
                application.registerActivityLifecycleCallbacks(this);
            }
        } catch (ParseException e) {
            e.printStackTrace();

            // A date that fails to parse is treated the same as a date that has passed.
            if (application != null)
                application.registerActivityLifecycleCallbacks(this);
        }
    }


    /**
     * Only onActivityStarted acts; the other lifecycle callbacks are empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        if (activity instanceof FragmentActivity) {

            // The box is an out value: the event handler must put a MessageDialog in it before
            // dispatchEvent returns, because it is cast and used right away.
            ParcelableBox box = new ParcelableBox();
            TypedHandler.getInstance().dispatchEvent(SecurityTools.staticDecode("6bWVzc23FnZ1Q8=="),
                    SecurityTools.staticDecode("2ZV39hX1239mZ8g=="),
                    box,
                    activity);

            MessageDialog fragment = (MessageDialog) box.value;

            // With outside touches no longer cancelling, the only ways out are cancel and dismiss,
            // and both finish the activity.
            fragment.disableCancelOnTouchOutside();

            fragment.cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            };
            // The old cancel listeners are cleared, and the new listener is also set directly on
            // the dialog when the dialog has already been built.
            fragment.cancelListeners.clear();
            Dialog shownDialog = fragment.dialog;
            if (shownDialog != null)
                shownDialog.setOnCancelListener(fragment.cancelListener);

            fragment.hasCustomButtons = true;

            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.finish();
                }
            };
            // The dismiss listeners are replaced so the only one left finishes the activity.
            fragment.dismissListeners.clear();
            fragment.dismissListeners.add(dismissListener);
        } else {
            activity.finish();
            // Any activity that is not a FragmentActivity is finished at once, with a short toast
            // whose text is decoded at run time.
            Toast.makeText(activity, SecurityTools.staticDecode("6IMWSYX8JseSAgIG1F1j2Y28VzcyBleH5BpcmV8kLCBsb296rIGZvc5iBhbi4B1cG5RhdGU5gb24g6R29vZ22xl4UGxh8eSDimqAg2IA8=="), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
