/*
 * Static helpers that build, configure and usually show the app's dialogs: plain message and
 * text-input dialogs, "don't show again" checkbox dialogs whose choice is kept in a BooleanCache,
 * and full-screen loading dialogs that start a document, directory or intent request once shown.
 * Most overloads fill in a default icon or default button labels and pass everything to one fully
 * parameterised method per family. The checkbox state lives either in the preference namespace
 * named by PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE or in BOOLEAN_MEMORY_CACHE. Each loading
 * dialog gets a show listener that launches the request and a result callback appended to its
 * activityResultHandlers list, so the outcome of the request comes back through the dialog.
 */
package com.android.quasatro.core.uis.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cache.BooleanCache;
import callbacks.CompletionCallback;
import common.CheckableCallback;
import common.DailyPreferenceBooleanCache;
import numbers.IntUtils;
import common.PreferenceBooleanCache;
import common.ProtectionCallback;
import features.DialogWindowFeature;
import app.core.TypedHandler;
import memory.MemoryBooleanCache;
import periods.PeriodBooleanCache;
import storage.PreferenceStore;
import security.UnlockCallback;
import stores.PreferenceStoreBooleanCache;
import app.graphics.BitmapUtils;

import com.android.quasatro.core.engines.AppEngineHost;
import com.quasatro.core.io.QPackage;

import java.text.SimpleDateFormat;
import java.time.Period;
import java.util.HashMap;
import java.util.List;

public abstract class Dialogs {

    /**
     * One preference namespace shared by every default checkbox cache and by the reset and set
     * helpers. A key written through one of them is therefore read by all the others.
     */
    static final String PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE = "checkbox_dialog_showable_state";
    /**
     * In-memory BooleanCache, assigned once in the static block. It holds the obsolete-Android
     * caution's state instead of the preference namespace.
     */
    public static final BooleanCache BOOLEAN_MEMORY_CACHE;

    static {
        MemoryBooleanCache memoryCache = new MemoryBooleanCache();
        // The HashMap is put into the cache before it is published through the final field, so
        // every later reader sees an initialised map.
        memoryCache.values = new HashMap<>();
        BOOLEAN_MEMORY_CACHE = memoryCache;
    }

    /**
     * Two-button input dialog with the default input icon and a null listener.
     * InputDialog.onButtonClick delivers text only when a listener is set, so the typed text goes
     * nowhere.
     */
    public static MessageDialog showInput(FragmentActivity a, String msg, String lbl, String defaultInput, String hint){
        String[] buttons = new String[]{a.getString(2131886131), a.getString(2131886112)};
        return showInput(a, 2131230955, msg, lbl, defaultInput, hint, buttons, null);
    }

    public static MessageDialog showMessage(FragmentActivity context, String title, String message){
        // Each single-button message overload builds a one-element label array and passes it on.
        // Its one label becomes the positive button text.
        return showMessage(context, null, title, message, new String[]{context.getString(2131886131)}, null);
    }
    public static MessageDialog showMessage(FragmentActivity context, String icon, String title, String message){
        return showMessage(context, icon, title, message, new String[]{context.getString(2131886131)}, null);
    }
    public static MessageDialog showMessage(FragmentActivity context, String title, String message, DialogCallback listener){
        return showMessage(context, null, title, message, new String[]{context.getString(2131886131)}, listener);
    }
    public static MessageDialog showMessage(FragmentActivity context, String icon, String title, String message, DialogCallback listener){
        return showMessage(context, icon, title, message, new String[]{context.getString(2131886131)}, listener);
    }

    public static MessageDialog showMessage(FragmentActivity context, String title, String message, String[] buttons, DialogCallback listener){
        return showMessage(context, null, title, message, buttons, listener);
    }

    public static MessageDialog showMessage(FragmentActivity context, int iconResId, String title, String message){
        String[] buttons = new String[]{context.getString(2131886131)};
        // The int is cast to Object so the call resolves to the six-argument Object-icon overload
        // instead of an int overload.
        return showMessage(context, (Object)iconResId, title, message, buttons, null);
    }

    public static MessageDialog showMessage(FragmentActivity context, int iconResId, String title, String message, DialogCallback listener){
        String[] buttons = new String[]{context.getString(2131886131)};
        return showMessage(context, (Object)iconResId, title, message, buttons, listener);
    }
    public static MessageDialog showMessage(FragmentActivity context, Object iconRes, String title, String message){
        return showMessage(context, iconRes, title, message, new String[]{context.getString(2131886131)}, null);
    }
    public static MessageDialog showMessage(FragmentActivity context, Object iconRes, String title, String message, DialogCallback listener){
        return showMessage(context, iconRes, title, message, new String[]{context.getString(2131886131)}, listener);
    }
    /**
     * A null icon falls back to a default drawable resource, and a non-null listener is appended
     * to the dialog's items list. The dialog is returned fully configured whether or not it was
     * shown. Buttons are assigned by position: index 0 positive, 1 negative, 2 neutral. Entries
     * past index 2 are ignored, and a null or empty array sets no button text.
     */
    public static MessageDialog showMessage(FragmentActivity context, Object iconRes, String title, String message, String[] buttons, DialogCallback listener){
        MessageDialog alert = new MessageDialog();
        if(iconRes == null)
            alert.setIcon(2131230960);
        else
            alert.setIcon(iconRes);
        alert.hasInput = false;
        if(listener != null)
            alert.items.add(listener);
        // Showing is skipped for a null or finishing activity. The caller then gets back a dialog
        // that was never added, and can show it later.
        if(context != null && !context.isFinishing())
            alert.showSafely(context, "message");
        alert.setTitle(title);
        alert.setMessage(message);
        if(buttons != null){
            if(buttons.length > 0)
                alert.setPositiveText(buttons[0]);
            if(buttons.length > 1)
                alert.setNegativeText(buttons[1]);
            if(buttons.length > 2)
                alert.setNeutralText(buttons[2]);
        }
        return alert;
    }
    /**
     * Same setup as showMessage but never shown; the caller decides when and where to show it.
     */
    public static MessageDialog createMessageDialog(Object iconRes, String title, String message, String[] buttons, DialogCallback listener){
        // Repeats showMessage's setup step for step, minus the finishing check and the show call.
        // A change to one builder needs the same change in the other.
        MessageDialog alert = new MessageDialog();
        if(iconRes == null)
            alert.setIcon(2131230960);
        else
            alert.setIcon(iconRes);
        alert.hasInput = false;
        if(listener != null)
            alert.items.add(listener);
        alert.setTitle(title);
        alert.setMessage(message);
        if(buttons != null){
            if(buttons.length > 0)
                alert.setPositiveText(buttons[0]);
            if(buttons.length > 1)
                alert.setNegativeText(buttons[1]);
            if(buttons.length > 2)
                alert.setNeutralText(buttons[2]);
        }
        return alert;
    }


    public static MessageDialog showInput(FragmentActivity a, int icon, String title, String message, final String defaultInput, String hint){
        // Default labels for input dialogs are a pair, so the first becomes the positive button
        // and the second the negative button.
        String[] buttons = new String[]{a.getString(2131886131), a.getString(2131886112)};
        return showInput(a, icon, title, message, defaultInput, hint, buttons, null);
    }
    public static MessageDialog showInput(FragmentActivity a, int icon, String title, String message, final String defaultInput, String hint, CompletionCallback listener){
        String[] buttons = new String[]{a.getString(2131886131), a.getString(2131886112)};
        return showInput(a, icon, title, message, defaultInput, hint, buttons, listener);
    }
    public static MessageDialog showInput(FragmentActivity a, String title, String message, final String defaultInput, String hint, CompletionCallback listener){
        String[] buttons = new String[]{a.getString(2131886131), a.getString(2131886112)};
        return showInput(a, 2131230955, title, message, defaultInput, hint, buttons, listener);
    }
    public static MessageDialog showInput(FragmentActivity a, String icon, String title, String message, final String defaultInput, String hint){
        return showInput(a, icon, title, message, defaultInput, hint, new String[]{a.getString(2131886131), a.getString(2131886112)}, null);
    }
    public static MessageDialog showInput(FragmentActivity a, String icon, String title, String message, final String defaultInput, String hint, CompletionCallback listener){
        String[] buttons = new String[]{a.getString(2131886131), a.getString(2131886112)};
        return showInput(a, icon, title, message, defaultInput, hint, buttons, listener);
    }

    public static MessageDialog showInput(FragmentActivity a, String title, String message, final String defaultInput, String hint, String[] buttons, CompletionCallback listener){
        return showInput(a, null, title, message, defaultInput, hint, buttons, listener);
    }
    /**
     * Core input builder. A null icon uses the default input drawable, and an icon whose string
     * form is numeric (for example a boxed Integer resource id) is converted with
     * IntUtils.toIconResId. The listener is called from InputDialog.onButtonClick with the trimmed
     * text when the positive button is pressed.
     */
    public static MessageDialog showInput(FragmentActivity a, Object icon, String title, String message, final String defaultInput, String hint, String[] buttons, CompletionCallback listener){
        InputDialog dialog = new InputDialog();
        dialog.listener = listener;
        if(icon == null)
            dialog.setIcon(2131230955);
        else if(BitmapUtils.isNumeric(icon.toString()))
            dialog.setIcon(IntUtils.toIconResId(icon));
        else if(BitmapUtils.isNumeric(icon.toString()))
            dialog.setIcon(icon.toString());
        dialog.hasInput = true;

        dialog.setTitle(title);
        dialog.setMessage(message);
        // On a fresh InputDialog defaultInputText starts null, so here it always takes
        // defaultInput.
        if(dialog.defaultInputText == null)
            dialog.defaultInputText = defaultInput;
        dialog.setInputText(defaultInput);
        dialog.setInputHint(hint);

        // Same positional button mapping as the message builder: [0] positive, [1] negative, [2]
        // neutral.
        if(buttons != null){
            if(buttons.length > 0)
                dialog.setPositiveText(buttons[0]);
            if(buttons.length > 1)
                dialog.setNegativeText(buttons[1]);
            if(buttons.length > 2)
                dialog.setNeutralText(buttons[2]);
        }
        // Unlike showMessage, there is no activity check here. The dialog is always passed to
        // showSafely under the tag "input".
        dialog.showSafely(a, "input");
        return dialog;
    }


    /**
     * Cache wrapper over the given store. The int argument goes to PreferenceStoreBooleanCache
     * unchanged. showDoesNotShowAgainCheckableMessageDialog, canShowFromDefaultCache… and
     * setCheckable… all use this overload by default.
     */
    public static BooleanCache createBooleanPreferenceCache(PreferenceStore preferenceStore){
        return new PreferenceStoreBooleanCache(preferenceStore, 27);
    }

    /**
     * Period-bounded variant. The Period is handed to PeriodBooleanCache together with the store.
     */
    public static BooleanCache createBooleanPreferenceCache(PreferenceStore preferenceStore, Period period){
        return new PeriodBooleanCache(10, preferenceStore, period);
    }

    /**
     * Chosen by getDefaultBooleanPreferenceCache. A null dayFractionPeriod, as passed by its
     * no-argument overload, reaches PreferenceBooleanCache unchanged.
     */
    public static BooleanCache createBooleanPreferenceCache(PreferenceStore preferenceStore, Long dayFractionPeriod){
        return new PreferenceBooleanCache(10, preferenceStore, dayFractionPeriod, false);
    }

    public static BooleanCache createDailyBooleanPreferenceCache(PreferenceStore preferenceStore){
        // Day keys use an underscore-separated year, month and day pattern. A new formatter is
        // built on each call, so every daily cache owns its own instance.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        return new DailyPreferenceBooleanCache(10,preferenceStore,sdf);
    }
    public static BooleanCache getDefaultBooleanPreferenceCache(){
        // The null is typed as Long by the parameter below, so it resolves to the day-fraction
        // overload and not to the Period one.
        return getDefaultBooleanPreferenceCache(null);
    }
    public static BooleanCache getDefaultBooleanPreferenceCache(Long dayFractionPeriod){
        return createBooleanPreferenceCache(AppEngineHost.preferences(PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE), dayFractionPeriod);
    }
    public static BooleanCache getDefaultPeriodBooleanPreferenceCache(Period period){
        // Period version of the default cache, over the shared checkbox namespace.
        return createBooleanPreferenceCache(AppEngineHost.preferences(PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE), period);

    }
    public static BooleanCache getDefaultDailyBooleanPreferenceCache(){
        // Daily version of the default cache, over the same shared namespace.
        return createDailyBooleanPreferenceCache(AppEngineHost.preferences(PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE));
    }

     public static ChoiceDialog showDoesNotShowAgainCheckableMessageDialog(boolean ignoreSubmission, String key, FragmentActivity a, Object iconRes, String title, String message, String checkText, String[] buttons){
         // Each overload here fills in one more default: first a null completion callback, then
         // null button ids, then the shared preference cache.
         return showDoesNotShowAgainCheckableMessageDialog(ignoreSubmission, key, a, iconRes, title, message, checkText, buttons, null);
     }
     public static ChoiceDialog showDoesNotShowAgainCheckableMessageDialog(boolean ignoreSubmission, String key, FragmentActivity a, Object iconRes, String title, String message, String checkText, String[] buttons,CompletionCallback onComplete){
         return showDoesNotShowAgainCheckableMessageDialog(ignoreSubmission,  key, null, a, iconRes, title, message, checkText, buttons, onComplete);
    }
     public static ChoiceDialog showDoesNotShowAgainCheckableMessageDialog(boolean ignoreSubmission, String key, int[] nonSubmissionCompletionIds, FragmentActivity a, Object iconRes, String title, String message, String checkText, String[] buttons,CompletionCallback onComplete){
        return showDoesNotShowAgainCheckableMessageDialog(ignoreSubmission, createBooleanPreferenceCache(AppEngineHost.preferences(PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE)), key, nonSubmissionCompletionIds, a, iconRes, title, message, checkText, buttons, onComplete);
    }

    public static ChoiceDialog showDoesNotShowAgainCheckableMessageDialog(boolean ignoreSubmission, BooleanCache preferences, String key, int[] nonSubmissionCompletionIds, FragmentActivity a, Object iconRes, String title, String message, String checkText, String[] buttons,CompletionCallback onComplete){
        // Shows the dialog when ignoreSubmission is true, when no cache is given, or when the
        // key's stored flag is false. Otherwise it returns null, so callers must handle null.
        // Example: ignoreSubmission false with the key stored as true returns null, and nothing
        // appears.
        if(ignoreSubmission || preferences == null || !preferences.get(key)) {
            // CheckableCallback receives the button ids, cache, key and caller's callback, which
            // ties the checkbox outcome to this key.
            ChoiceDialog alert = ChoiceDialog.newInstance(a, iconRes, title, message, checkText, buttons,new CheckableCallback(nonSubmissionCompletionIds, preferences, key, onComplete));
            // Null ids become an empty array so the dialog always gets a non-null id list.
            alert.setButtonIds(nonSubmissionCompletionIds == null ? new int[0] : nonSubmissionCompletionIds);
            return alert;
        }
        return null;
    }


    /**
     * True when the key was never stored or was stored as false. contains is checked first, so
     * booleanValue is only called on an entry that exists.
     */
    public static  boolean canShowFromDefaultCacheDoesNotShowAgainCheckableMessageDialog(String key){
         BooleanCache booleanCache = createBooleanPreferenceCache(AppEngineHost.preferences(PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE));
         return !booleanCache.contains(key) || !booleanCache.get(key).booleanValue();
    }

    public static boolean resetCheckableMessageDialogShowingAbilityFromDoesNotShowAgainDefaultCache(String key){
        // Removes the key straight from the preference store, bypassing the cache wrapper. Later
        // checks then treat the dialog as never suppressed. The store's remove result is returned
        // as is.
        return AppEngineHost.preferences(PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE).remove(key);
    }

    public static void setCheckableMessageDialogShowingAbilityFromDoesNotShowAgainDefaultCache(String key, boolean ability){
        // A stored true suppresses the dialog: the core builder returns null for it and
        // canShowFromDefaultCache… returns false. A stored false lets it show again.
        createBooleanPreferenceCache(AppEngineHost.preferences(PREF_NAMESPACE_CHECKBOX_DIALOG_SHOWABLE_STATE)).put(key, ability);
    }

    public static MessageDialog showPickDocumentFileLoadingDialog(FragmentActivity activity, CompletionCallback onResultCallback, Uri initialUri){
        // The String cast picks the single-mime overload, which wraps this null into a one-element
        // array.
        return showPickDocumentFileLoadingDialog(activity, onResultCallback, initialUri, (String) null);
    }

    public static MessageDialog showPickDocumentFileLoadingDialog(FragmentActivity activity, CompletionCallback onResultCallback, Uri initialUri, String mimeType){
        // A non-null caller callback is wrapped in a TypedHandler before it reaches the result
        // callback. Note that the persistent variant passes its callback unwrapped.
        TypedHandler listener = onResultCallback == null ? null : new TypedHandler(onResultCallback,24);
        String[] mimeTypes = new String[]{mimeType};
        MessageDialog dialog = showFullScreenLoadingDialog(activity);
        // With outside-touch cancel off, a stray tap cannot dismiss the dialog that carries the
        // result handler while the picker is open.
        dialog.disableCancelOnTouchOutside();
        // StartDocumentPickerListener launches the picker when the dialog is shown, using the
        // initial Uri and mime types.
        dialog.addOnShowListener(new StartDocumentPickerListener(dialog, initialUri, mimeTypes));
        // The leading false is the flag that separates this path from the persistent-access
        // variant, which passes true.
        ResultPersistCallback activityResultcallback = new ResultPersistCallback(false, activity, listener, dialog);
        List<ActivityResultCallback> handlers = dialog.activityResultHandlers;
        handlers.add(activityResultcallback);
        return dialog;
    }

    public static MessageDialog showRequestPersistentDocumentFileAccessLoadingDialog(FragmentActivity activity, CompletionCallback onResultCallback){
        return showRequestPersistentDocumentFileAccessLoadingDialog(activity, onResultCallback, null);
    }

    public static MessageDialog showRequestPersistentDocumentFileAccessLoadingDialog(FragmentActivity activity, CompletionCallback onResultCallback, Uri initialUri){
        return showRequestPersistentDocumentFileAccessLoadingDialog(activity, onResultCallback, initialUri, (String[]) null);
    }

    public static MessageDialog showRequestPersistentDocumentFileAccessLoadingDialog(FragmentActivity activity, CompletionCallback onResultCallback, Uri initialUri, String...mimeTypes){
        // Same flow as the single-mime picker, but the flag is true and the callback is passed
        // through unwrapped. mimeTypes is null when reached from the shorter overload.
        MessageDialog dialog = showFullScreenLoadingDialog(activity);
        dialog.disableCancelOnTouchOutside();
        dialog.addOnShowListener(new StartDocumentPickerListener(dialog, initialUri, mimeTypes));
        ResultPersistCallback activityResultcallback = new ResultPersistCallback(true, activity, onResultCallback, dialog);
        List<ActivityResultCallback> handlers = dialog.activityResultHandlers;
        handlers.add(activityResultcallback);
        return dialog;
    }


    @Deprecated
    public static MessageDialog showRequestPersistentDirectoryAccessLoadingDialog(FragmentActivity a, final CompletionCallback onAccessGranted, Uri suggestDirectory){
        // Deprecated alias that forwards unchanged to the document-directory variant.
        return showRequestPersistentDocumentDirectoryAccessLoadingDialog(a, onAccessGranted, suggestDirectory);
    }

    public static MessageDialog showRequestPersistentDocumentDirectoryAccessLoadingDialog(FragmentActivity activity, CompletionCallback onAccessGranted){
        return showRequestPersistentDocumentDirectoryAccessLoadingDialog(activity, onAccessGranted, null);
    }

    /**
     *
     * @param activity A FragmentActivity required to show the dialog
     * @param onAccessGranted A CompletionCallback to be notified with the request result
     * @param suggestDirectory optional initial Uri
     * @return the full screen loading AlertDialogFragment that is shown.
     */
    public static MessageDialog showRequestPersistentDocumentDirectoryAccessLoadingDialog(FragmentActivity activity, CompletionCallback onAccessGranted, Uri suggestDirectory){
        return showRequestPersistentDocumentDirectoryAccessLoadingDialog(activity, onAccessGranted, suggestDirectory, false);
    }

    public static MessageDialog showRequestPersistentDocumentDirectoryAccessLoadingDialog(FragmentActivity activity, CompletionCallback onAccessGranted, Uri suggestDirectory, boolean ignoreObsoleteDevice){
        // Persistent tree request: persisUri is true and the raw callback is used, with no
        // TypedHandler.
        return showUriLoadingDialog(activity, onAccessGranted, true, suggestDirectory, ignoreObsoleteDevice);
    }

    public static MessageDialog showRequestDocumentDirectoryAccessLoadingDialog(FragmentActivity activity, CompletionCallback onAccessGranted, Uri suggestDirectory){
        // Non-persistent tree request. persisUri is false, ignoreObsoleteDevice is false, and a
        // non-null callback is wrapped in TypedHandler.
        return showUriLoadingDialog(activity, onAccessGranted == null ? null : new TypedHandler(onAccessGranted, 24), false, suggestDirectory, false);
    }

    public static MessageDialog showRequestCreateDocumentLoadingDialog(FragmentActivity activity, Uri suggestDirectory, String filename, String mimeType, CompletionCallback callback){
        MessageDialog dialog = showFullScreenLoadingDialog(activity);
        dialog.disableCancelOnTouchOutside();
        // CreateDocumentListener starts the create-document request on show with the mime type,
        // suggested name and start directory. DirectoryPickCallback receives the result with the
        // same mimeType.
        dialog.addOnShowListener(new CreateDocumentListener(mimeType, filename, suggestDirectory, dialog));
        DirectoryPickCallback activityResultcallback = new DirectoryPickCallback(mimeType, activity, callback, dialog);
        dialog.activityResultHandlers.add(activityResultcallback);
        return dialog;
    }

    public static MessageDialog showObsoleteAndroidVersionCautionDialog(FragmentActivity activity, String supportRecommendation, CompletionCallback callback){
        if(!(activity instanceof FragmentActivity)){
            return null;
        }
        // ignoreSubmission is true, so the core builder never returns null here and the caution
        // appears on every call. BOOLEAN_MEMORY_CACHE supplies the cache, and the title is
        // formatted with the device's Android release string.
        MessageDialog alert = showDoesNotShowAgainCheckableMessageDialog(true, BOOLEAN_MEMORY_CACHE, "android_obsolete", null, activity, 2131230982, activity.getString(2131886439, Build.VERSION.RELEASE), supportRecommendation, activity.getString(2131886433), new String[]{activity.getString(2131886124)}, callback);
        if(alert != null){
            // Not cancelable and no outside-touch dismissal, so back presses and taps outside
            // cannot close it, only its button.
            alert.setCancelable(false);
            alert.disableCancelOnTouchOutside();
        }
    return alert; }

    public static MessageDialog showFullScreenLoadingDialog(FragmentActivity activity){
        MessageDialog loadingDialog = newFullScreenLoadingDialog();
        // Committed directly through FragmentManager.show under a fixed tag, without the
        // showSafely path the message dialogs use.
        FragmentManager fm = activity.getSupportFragmentManager();
        loadingDialog.show(fm, "full_screen_loading_dialog");
        return loadingDialog;
    }

    public static MessageDialog newFullScreenLoadingDialog(){
        MessageDialog dialog = new MessageDialog();
        DialogWindowFeature windowFeature = new DialogWindowFeature();
        // The contains check keeps the window feature from being listed twice. The title is then
        // hidden and a custom layout replaces the default content.
        List windowFeatures = dialog.windowFeatures;
        if(!windowFeatures.contains(windowFeature))
            windowFeatures.add(windowFeature);
        dialog.setTitleVisible(false);
        dialog.setLayoutResId(2131492930);
        return dialog;
    }

    public static MessageDialog startIntentForResultLoadingDialog(FragmentActivity activity, Intent intent, int requestCode){
        return startIntentForResultLoadingDialog(activity, intent, requestCode, null);
    }
    public static MessageDialog startIntentForResultLoadingDialog(FragmentActivity activity, Intent intent, int requestCode, ActivityResultCallback callback){
        return startIntentForResultLoadingDialog(activity, intent, requestCode, callback, null);
    }
    public static MessageDialog newIntentForResultLoadingDialog(FragmentActivity activity, Intent intent, int requestCode, ActivityResultCallback callback, Bundle options){
        MessageDialog loadingDialog = newFullScreenLoadingDialog();
        // Built but not shown: the caller decides when to show it. Mode 0 goes to both the show
        // listener and the result callback, whereas startIntentForResultLoadingDialog passes 1 and
        // shows immediately.
        loadingDialog.addOnShowListener(new StoragePermissionListener(loadingDialog, intent, requestCode, options, 0));
        ResultDismissCallback resultCallback = new ResultDismissCallback(callback, loadingDialog, 0);
        List<ActivityResultCallback> handlers = loadingDialog.activityResultHandlers;
        handlers.add(resultCallback);
        return loadingDialog;
    }

    /**
     * @param intent An Intent request for an activity that is expected to return some result
     * @param callback An ActivityResultCallback listener to be invoked on activity result available with proper parameters
     * @param options the request bundled options
     * @return The AlertDialogFragment model displayed after the intent request model has been sent
     */
    public static MessageDialog startIntentForResultLoadingDialog(FragmentActivity activity, Intent intent, int requestCode, ActivityResultCallback callback, Bundle options){
        // The show listener and result handler are attached before show below, so the intent is
        // sent from the first show event and the result has a handler waiting.
        MessageDialog loadingDialog = newFullScreenLoadingDialog();
        loadingDialog.addOnShowListener(new StoragePermissionListener(loadingDialog , intent, requestCode, options , 1));
        ResultDismissCallback resultCallback = new ResultDismissCallback(callback, loadingDialog, 1);
        List<ActivityResultCallback> handlers = loadingDialog.activityResultHandlers;
        handlers.add(resultCallback);
        loadingDialog.show(activity.getSupportFragmentManager(), "full_screen_loading_dialog");
        return loadingDialog;
    }

    public static MessageDialog showUriLoadingDialog(FragmentActivity activity, CompletionCallback callback, boolean persisUri, Uri initialUri, boolean ignoreObsoleteDevice){
        // OpenTreeListener opens the document-tree picker when shown. PersistableUriResultCallback
        // receives persisUri and ignoreObsoleteDevice along with the activity, callback and
        // dialog.
        MessageDialog dialog = showFullScreenLoadingDialog(activity);
        dialog.disableCancelOnTouchOutside();
        dialog.addOnShowListener(new OpenTreeListener(dialog ,initialUri));
        PersistableUriResultCallback persistableDocumentRequestResultcallback = new PersistableUriResultCallback(persisUri, ignoreObsoleteDevice, activity, callback, dialog);
        List<ActivityResultCallback> handlers = dialog.activityResultHandlers;
        handlers.add(persistableDocumentRequestResultcallback);
        return dialog;
    }
    public static ProtectionDialog showQpackageUnlockDialog(final FragmentActivity a, final QPackage pkg, final CompletionCallback listener){
        // Single-button dialog whose ProtectionCallback holds the package and listener. Whether it
        // is displayed depends on ProtectionDialog.newInstance.
        return ProtectionDialog.newInstance(a, 2131230978, a.getString(2131886446), a.getString(2131886293), new String[]{a.getString(2131886131)}, new ProtectionCallback(10, listener, pkg));
    }



    public static InputDialog showOpenProtectionQpackageDialog(FragmentActivity activity, QPackage packageInstance, CompletionCallback onComplete){
        // Overload chain: this passes true, so line-of-flow goes through the boolean overload,
        // which builds a ProtectionDialogRunnable in mode 0 as finalize and ends in the full
        // builder with the integrity notice flag true.
        return showOpenProtectionQpackageDialog(activity, packageInstance, activity.getString(2131886292), true, onComplete );
    }
    public static InputDialog showOpenProtectionQpackageDialog(FragmentActivity activity, QPackage qPackage, Runnable finalize, CompletionCallback onComplete){
        return showOpenProtectionQpackageDialog(activity, qPackage, finalize, onComplete, true);
    }
    public static InputDialog showOpenProtectionQpackageDialog(FragmentActivity activity, QPackage qPackage, Runnable finalize, CompletionCallback onComplete, boolean integrityProtectionNotice){
        // Fills in the default information message before reaching the full builder.
        return showOpenProtectionQpackageDialog(activity, qPackage, activity.getString(2131886292), finalize, onComplete, integrityProtectionNotice);
    }

    public static InputDialog showOpenProtectionQpackageDialog(FragmentActivity activity, QPackage qPackage, boolean useUnlockCallbackOverTypedDialogCallback, CompletionCallback onComplete){
        return showOpenProtectionQpackageDialog(activity, qPackage, activity.getString(2131886292), useUnlockCallbackOverTypedDialogCallback , onComplete);
    }
    public static InputDialog showOpenProtectionQpackageDialog(FragmentActivity activity, QPackage qPackage, String infoMsg , boolean useUnlockCallbackOverTypedDialogCallback, CompletionCallback onComplete){
        // When the flag is true, a ProtectionDialogRunnable in mode 0 is built as finalize over
        // the same activity, package, message and callback. Otherwise finalize is null.
        return showOpenProtectionQpackageDialog(activity, qPackage, infoMsg, useUnlockCallbackOverTypedDialogCallback ? new ProtectionDialogRunnable(activity, qPackage, infoMsg, onComplete, 0) : null, onComplete);
    }
    public static InputDialog showOwnerPasswordUnlockQpackageDialog(FragmentActivity activity, QPackage packageInstance, String infoMsg, boolean useUnlockCallbackOverTypedDialogCallback, CompletionCallback onComplete){
        // Same choice as the open variant, but the runnable is built in mode 1.
        return showOwnerPasswordUnlockQpackageDialog(activity, packageInstance, infoMsg, useUnlockCallbackOverTypedDialogCallback ? new ProtectionDialogRunnable(activity, packageInstance, infoMsg, onComplete, 1): null, onComplete);
    }

    public static InputDialog showOwnerPasswordUnlockQpackageDialog(FragmentActivity activity, QPackage packageInstance, String infoMsg, Runnable finalize, CompletionCallback onComplete){
        String lbl_enterPassword = activity.getString(2131886443);
        String lbl_wrongPassword = activity.getString(2131886211);
        String[] actions = new String[]{activity.getString(2131886144), activity.getString(2131886112)};

        // The password dialog's completion goes to UnlockCallback with the package, activity,
        // finalize runnable and caller callback.
        final InputDialog unlockDialog = InputDialog.create(lbl_enterPassword, infoMsg, lbl_wrongPassword, actions, new UnlockCallback(packageInstance, activity, finalize, onComplete));
        DialogShowListener showListener = new DialogShowListener(unlockDialog, 1);
        // replaces any previously registered show listener
        List showListeners = unlockDialog.showListeners;
        showListeners.clear();
        showListeners.add(showListener);
        // stateListener is null on a dialog fresh from InputDialog.create, and getContext is null
        // before attachment, so this call is skipped on a newly built dialog.
        if (unlockDialog.stateListener != null && unlockDialog.getContext() != null)
            unlockDialog.stateListener.onStateChanged(unlockDialog);
        // The input is neither focused nor given the keyboard automatically when the dialog opens.
        unlockDialog.setFocusOnInputODialogAppOnShow(false);
        unlockDialog.setShowKeyboardOnDialogAppOnShow(false);
        unlockDialog.showSafely(activity, "unlock_password_dialog");
        return unlockDialog;
    }

    public static ProtectionDialog showProtectedQPackageCautionDialog(FragmentActivity activity, QPackage pkg, CompletionCallback callback){
        // Two-button caution dialog. The caller's callback is handed straight to
        // ProtectionDialog.newInstance.
        return ProtectionDialog.newInstance(activity,2131230982, activity.getString(2131886445),
                activity.getString(2131886292),  new String[]{activity.getString(2131886126) ,
                        activity.getString(2131886107)}, callback);
    }

    public static InputDialog showOpenProtectionQpackageDialog(FragmentActivity activity, QPackage packageInstance, String infoMsg, Runnable finalize, CompletionCallback onComplete){
        // Defaults the integrity notice flag to true.
        return showOpenProtectionQpackageDialog(activity, packageInstance, infoMsg, finalize, onComplete, true);
    }
    public static InputDialog showOpenProtectionQpackageDialog(FragmentActivity activity, QPackage qPackage, String infoMsg, Runnable finalize, CompletionCallback onComplete ,boolean integrityProtectionNotice){
        String lbl_enterPassword = activity.getString(2131886445);
        String lbl_wrongPassword = activity.getString(2131886211);
        String[] actions = new String[]{activity.getString(2131886144), activity.getString(2131886112)};

        // Same setup as the owner-password dialog, except that completion goes to
        // PackageOpenCallback with the message, finalize runnable and integrity flag. The
        // DialogShowListener is also appended instead of replacing existing show listeners.
        final InputDialog unlockDialog = InputDialog.create(lbl_enterPassword, infoMsg, lbl_wrongPassword, actions, new PackageOpenCallback(activity, qPackage, infoMsg, finalize, onComplete, integrityProtectionNotice));
        unlockDialog.addOnShowListener(new DialogShowListener(unlockDialog,1));
        if (unlockDialog.stateListener != null && unlockDialog.getContext() != null)
            unlockDialog.stateListener.onStateChanged(unlockDialog);
        unlockDialog.setFocusOnInputODialogAppOnShow(false);
        unlockDialog.setShowKeyboardOnDialogAppOnShow(false);
        unlockDialog.showSafely(activity, "unlock_password_dialog");
        return unlockDialog;
    }
}
