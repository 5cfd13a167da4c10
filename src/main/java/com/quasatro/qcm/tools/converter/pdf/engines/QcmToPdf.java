/*
 * Application host that tracks the foreground activity and whether the app is in the foreground,
 * and fans those changes out to two listener queues. It also hands out shared managers through
 * static getters and builds the URI router. Lifecycle callbacks update lastKnowForegroundActivity,
 * isForeground and isActivityNavigating. Background is declared only when an 800 ms timer, posted
 * on pause, fires without a later create or start cancelling it. onCreate stores the base id,
 * initializes the managers, registers the callbacks and derives the hashed id, so getters return
 * null until it has run.
 */
package com.quasatro.qcm.tools.converter.pdf.engines;

import app.ui.ActivityUriHandler;
import app.ui.PlaceholderResolver;
import app.ui.SchemeUriHandler;
import app.ui.UriHandler;

import app.util.StreamUtils;

import storage.PreferenceStore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.media.session.CommonUtils;
import android.util.Log;

import com.android.quasatro.core.engines.AppEngineHost;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;
import com.quasatro.qcm.tools.converter.pdf.managers.WorkspaceManager;
import com.quasatro.qcm.tools.converter.pdf.utils.Analytics;
import com.quasatro.qcm.tools.converter.pdf.utils.EarlyAccessGuard;
import com.quasatro.qcm.tools.converter.pdf.utils.SecurityTools;
import com.quasatro.qcm.tools.converter.pdf.utils.ToolKit;
import com.quasatro.qcm.tools.converter.pdf.workers.HiddenMessageEventListener;

import app.async.AppUtils;

import app.core.TypedHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QcmToPdf extends AppEngineHost {
    public static final String NAMESPACE_FILE_CACHE_ZIP_CONTENT_IO_INTERFACE_QCM_SUM = "ZipContentIoQcmSumFiles";
    public static final String PREF_NAMESPACE_REMOTE_CONFIG = "remote_config";
    public static final String PREF_KEY_APP_CONFIGURATION = "app_configuration";
    public static final String PREF_KEY_MONETIZATION_CONFIGURATION = "monetizer_configuration";
    public static final String PREF_NAMESPACE_USER_PROPERTIES = "user_properties";
    public static final String TAG = "qcmmaker_app";
    public static final String VAR_APP_NAME = "$appname";
    public static final String DB_NAME = "quasatro.db";
    public static final String EVENT_NAME_CONTEXT_CLOSE_SELF = "close_self";
    public static final String AUTHORITY = "Y29tLmRldnVwLnFjbS5lbmdpbmVzLlFjbU1ha2Vy";
    public static final String EVENT_TURN_ON_SHIELD_OF_SHOR = "@app-0";
    public static final String EVENT_TURN_OFF_SHIELD_OF_SHOR = "tsun_down";
    static final String PREF_KEY_LAST_INSTANCE_DATA_SYNCHRONIZATION_TIME = "last_instance_data_synchronization_time";
    static final String PREF_KEY_LAST_ENVIRONMENT_REGULARIZATION_TIME = "last_environment_regularization_time";
    static final String PREF_KEY_FIRST_ENGINE_INITIALIZATION_TIME = "first_engine_initialization_time";
    static final int DURATION_INSTANCE_DATA_SYNCHRONIZATION = 60000;
    static final int DURATION_SERVICE_START_LATENCY = 5000;
    static final String PREF_KEY_BASE_APP_ID = "base_id";
    static final String PREF_KEY_LOCALE = "locale";
    static final String PREF_KEY_WORKSPACE_MODE = "workspace_mode";
    static final String PREF_KEY_WORKSPACE_DIRECTORY_URI = "workspace_directory_uri";
    static boolean DEBUG;
    public static final long DEFAULT_TASK_TIMEOUT_MILLISEC = 30000L;
    final int DB_VERSION = 2;
    /**
     * Default-constructed, so it is bound to the looper of the thread that constructs this object;
     * post, postDelayed and removePostedCallbacks all use it.
     */
    Handler handler = new Handler();
    /**
     * Concurrent queue, so dispatch loops can iterate while listeners are added or removed from
     * other threads without throwing.
     */
    private final ConcurrentLinkedQueue<OnForegroundActivityChangeListener> onForegroundActivityChangeListeners = new ConcurrentLinkedQueue<>();
    PdfManager pdfManager;
    Analytics analytics;
    String instanceIdHash;

    /**
     * Starts false, so the first created activity triggers a foreground notification.
     */
    boolean isForeground = false;

    /**
     * Set on pause and cleared on start or resume, so it is true only between leaving one activity
     * and showing the next.
     */
    boolean isActivityNavigating = false;
    /**
     * Starts true; onActivityStarted recomputes it on each start.
     */
    boolean wasRecentlyRevivedFromBackground = true;

    Application.ActivityLifecycleCallbacks mActivityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {

        // Main-looper handler used only for the pending background timer;
        // removeCallbacksAndMessages(null) cancels that timer.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        // Set when a created callback brings the app back from background, so the start that
        // follows still counts as a revival.
        boolean revivedOnCreate = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // When state is being restored, or nothing has been recorded yet, the new activity is
            // recorded here. The following start then sees it as current and dispatches no
            // activity-change event; otherwise the record is left for onActivityStarted to
            // compare.
            if (savedInstanceState != null || lastKnowForegroundActivity == null) {
                lastKnowForegroundActivity = activity;
            }
            // A create within 800 ms of a pause cancels the pending background timer, so launching
            // a new activity never reports background.
            mHandler.removeCallbacksAndMessages(null);
            if (!isForeground) {
                revivedOnCreate = true;
                dispatchForegroundStateChange(true);
            }
            isForeground = true;
        }

        @Override
        public void onActivityStarted(Activity activity) {

            mHandler.removeCallbacksAndMessages(null);

            // Example: A is recorded and B starts. Listeners get (A, B), and A's class becomes the
            // previous class; it is also kept as the previous Quasatro class when ToolKit accepts
            // it.
            if (lastKnowForegroundActivity != null && activity != lastKnowForegroundActivity) {
                dispatchForegroundActivityChanged(lastKnowForegroundActivity, activity);
                previousKnownForegroundActivityClass = (Class<? extends Activity>) lastKnowForegroundActivity.getClass();
                if (ToolKit.isQuasatroClass(previousKnownForegroundActivityClass)) {
                    previousKnownQuasatroForegroundActivityClass = previousKnownForegroundActivityClass;
                }
            }

            lastKnowForegroundActivity = activity;
            // Example: from the background, onActivityCreated sets isForeground true and
            // revivedOnCreate true, so this yields true. A start while already foreground, without
            // such a create, yields false.
            wasRecentlyRevivedFromBackground = !isForeground || revivedOnCreate;
            revivedOnCreate = false;
            if (!isForeground) dispatchForegroundStateChange(true);
            isForeground = true;
            isActivityNavigating = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            lastKnowForegroundActivity = activity;
            isActivityNavigating = false;
            if (!isForeground) dispatchForegroundStateChange(true);
            isForeground = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            isActivityNavigating = true;
            // The timer is skipped only for a finishing activity that is not the task root.
            // Finishing an activity above others posts nothing, while leaving the root or pausing
            // one that stays alive does.
            if (!activity.isFinishing() || activity.isTaskRoot()) {
                // 800 ms grace period; only a create or start cancels it. Resume does not, so the
                // timer can still fire after a quick pause and resume.
                mHandler.postDelayed(() -> {
                    if (isForeground)
                        dispatchForegroundStateChange(false);
                    isForeground = false;
                }, 800L);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stop does not change state; background is decided only by the pause timer.
            Log.d(TAG, "app activity stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    // ---- Listeners ----

    private final ConcurrentLinkedQueue<ForegroundStateChangeListener> foregroundStateChangeListeners = new ConcurrentLinkedQueue<>();
    private Activity lastKnowForegroundActivity;
    private Class<? extends Activity> previousKnownForegroundActivityClass, previousKnownQuasatroForegroundActivityClass;

    public QcmToPdf() {
        super();
    }

    /**
     * Falls back from ANDROID_ID to a MAC address to a random UUID. The UUID is not stored here,
     * so repeated calls can differ unless a caller persists the result, as getBaseId does.
     */
    public static String computeAppInstanceId(Context context) {
        String id = null;
        // A null context skips both device lookups and goes straight to a random UUID.
        if (context != null)
            id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (CommonUtils.isEmpty(id) && context != null)
            id = StreamUtils.getMacAddress();

        if (CommonUtils.isEmpty(id))
            id = UUID.randomUUID().toString();
        return id;
    }

    /**
     * Runs synchronously on the calling thread, in queue order.
     */
    private void dispatchForegroundActivityChanged(final Activity previous, final Activity current) {
        for (OnForegroundActivityChangeListener listener : onForegroundActivityChangeListeners) {
            listener.onForegroundActivityChanged(previous, current);
        }
    }

    private void dispatchForegroundStateChange(boolean foreground) {
        // The runnable is run immediately, not posted, so listeners are notified before the caller
        // updates isForeground.
        Runnable notifier = () -> notifyForegroundStateListeners(foreground);
        notifier.run();
    }

    public static Analytics getAnalytics() {
        return getInstance().analytics;
    }

    public static String getBaseInstanceId() {
        return getInstance().getBaseId();
    }

    public static String getHashedBaseInstanceId() {
        return getInstance().getHashedBaseId();
    }

    public static QcmToPdf getInstance() {
        // Casts the host's shared app reference; this throws if that reference is not a QcmToPdf.
        return (QcmToPdf) app;
    }

    public static String getInstanceId() {
        PreferenceStore defaultPreferences = AppEngineHost.getInstance().getPreferences();
        String id = defaultPreferences.getString("instanceId");
        // Null and empty both count as absent. The computed id is stored under "instanceId", which
        // is separate from the base_id key, so later calls return the same value.
        if (CommonUtils.isEmpty(id)) {
            id = computeUserId();
            defaultPreferences.putString("instanceId", id);
        }
        return id;
    }

    public static PdfManager getPdfManager() {
        return getInstance().pdfManager;
    }

    public static PreferenceStore getUserPropertyPreferences() {
        return getInstance().getPreferences(PREF_NAMESPACE_USER_PROPERTIES);
    }

    public static WorkspaceManager getWorkspaceManager() {
        return WorkspaceManager.getInstance(getInstance());
    }

    private void notifyForegroundStateListeners(boolean foreground) {
        for (ForegroundStateChangeListener listener : foregroundStateChangeListeners)
            listener.onForegroundStateChanging(foreground);
    }

    /**
     * Builds a new router on each call, with its own handler list and mappings. Handlers are added
     * in this order: the qcmmaker and qcmmakerstd scheme handlers, their activities-path handlers,
     * then the commands handler. The contains checks run against a list that starts empty, so they
     * skip a handler only if it equals one already added.
     */
    public static PlaceholderResolver newIntentRouter() {
        QcmToPdf application = getInstance();

        final PlaceholderResolver router = new PlaceholderResolver();
        router.handlers = new ArrayList<>();
        router.mappings = new HashMap<>();

        SchemeUriHandler qcmmakerSchemeHandler = new SchemeUriHandler("qcmmaker");
        if (!router.handlers.contains(qcmmakerSchemeHandler)) {
            router.handlers.add(qcmmakerSchemeHandler);
        }
        SchemeUriHandler qcmmakerStdSchemeHandler = new SchemeUriHandler("qcmmakerstd");
        if (!router.handlers.contains(qcmmakerStdSchemeHandler)) {
            router.handlers.add(qcmmakerStdSchemeHandler);
        }
        ActivityUriHandler qcmmakerActivityHandler = new ActivityUriHandler("qcmmaker://" + "activities" + "/", application);
        if (!router.handlers.contains(qcmmakerActivityHandler)) {
            router.handlers.add(qcmmakerActivityHandler);
        }
        ActivityUriHandler qcmmakerStdActivityHandler = new ActivityUriHandler("qcmmakerstd://" + "activities" + "/", application);
        if (!router.handlers.contains(qcmmakerStdActivityHandler)) {
            router.handlers.add(qcmmakerStdActivityHandler);
        }

        // Accepts only the qcmmaker or qcmmakerstd scheme with the commands authority. It then
        // clears the intent's action and data and returns true. Any other URI returns false and
        // leaves the intent untouched.
        UriHandler commandsHandler = new UriHandler() {
            @Override
            public boolean handle(Context context, Uri uri, Intent intent) {
                if (!"qcmmaker".equals(uri.getScheme()) && !"qcmmakerstd".equals(uri.getScheme()))
                    return false;
                if (!"commands".equals(uri.getAuthority())) return false;
                intent.setAction(null);
                intent.setData(null);
                return true;
            }
        };
        if (!router.handlers.contains(commandsHandler)) {
            router.handlers.add(commandsHandler);
        }

        // VariableDecoder turns every value into an empty string.
        router.decoder = new VariableDecoder();
        return router;
    }

    public static void post(Runnable r) {
        getInstance().handler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        getInstance().handler.postDelayed(r, delay);
    }

    public static void removePostedCallbacks(Runnable r) {
        getInstance().handler.removeCallbacks(r);
    }

    public String getBaseId() {
        PreferenceStore preferences = getPreferences();
        String baseId = preferences.getString(PREF_KEY_BASE_APP_ID);
        // Only null triggers computation. computeAppInstanceId always returns a non-empty id, so
        // the first call stores a value that later calls reuse.
        if (baseId == null) {
            baseId = computeAppInstanceId(this);
            preferences.putString(PREF_KEY_BASE_APP_ID, baseId);
        }

        return baseId;
    }

    @Override
    public int getDbVersion() {
        return 1;
    }

    /**
     * Gets current foreground activity or null if app in background.
     */
    public Activity getForegroundActivity() {
        // Returns null while in the background, even though the last activity is still recorded.
        return isForeground ? lastKnowForegroundActivity : null;
    }

    /**
     * Returns null for a null class, no foreground activity or a type mismatch. The
     * isAssignableFrom check makes the unchecked cast match the runtime type.
     */
    public <T extends Activity> T getForegroundActivityAs(Class<T> cls) {
        T a = null;
        try {
            Activity fa = getForegroundActivity();
            if (cls != null && fa != null && cls.isAssignableFrom(fa.getClass()))
                a = (T) fa;

        } catch (Exception ignored) {
        }
        return a;
    }

    public String getHashedBaseId() {
        return instanceIdHash;
    }

    public String getId() {
        return QcmToPdf.getInstanceId();
    }

    public Activity getLastKnowForegroundActivity() {
        return lastKnowForegroundActivity;
    }

    /**
     * Same as getForegroundActivityAs but ignores the foreground state, so it can return a paused
     * activity.
     */
    public <T extends Activity> T getLastKnowForegroundActivityAs(Class<T> cls) {
        T a = null;
        try {
            Activity fa = getLastKnowForegroundActivity();
            if (cls != null && fa != null && cls.isAssignableFrom(fa.getClass()))
                a = (T) fa;

        } catch (Exception ignored) {
        }
        return a;
    }

    public Class<? extends Activity> getPreviousKnownForegroundActivityClass() {
        return previousKnownForegroundActivityClass;
    }

    public Class<? extends Activity> getPreviousKnownQuasatroForegroundActivityClass() {
        return previousKnownQuasatroForegroundActivityClass;
    }

    /**
     * Returns true if global activity navigation is currently in progress.
     */
    public boolean isActivityNavigating() {
        return isActivityNavigating;
    }

    public boolean isForeground() {
        return isForeground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.setEnable(true);
        // Computed first because the hash at the end of onCreate is derived from it; the call also
        // persists the id on first launch.
        String instanceId = getBaseInstanceId();
        pdfManager = PdfManager.initialize(this);
        analytics = Analytics.getInstance(this);
        EarlyAccessGuard.initialize(this);

        // Routes "message" events from TypedHandler to HiddenMessageEventListener.
        TypedHandler.getInstance().addListener(new HiddenMessageEventListener(), "message");

        // From here on, activity events drive the foreground tracking above.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallback);

        try {
            // Hashes the id's bytes in the platform default charset. If hashing throws, the id is
            // passed through SecurityTools.staticDecode instead. Until this line runs,
            // getHashedBaseId returns null.
            instanceIdHash = StreamUtils.md5Hex(instanceId.getBytes());
        } catch (Exception e) {
            instanceIdHash = SecurityTools.staticDecode(instanceId);
        }
    }

    @Override
    public void onCreateDb(SQLiteDatabase db) {
    }

    @Override
    public void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Registers a listener that will be notified when the app foreground state changes.
     */
    public boolean registerForegroundStateChangeListener(ForegroundStateChangeListener listener) {
        // Uses index -1; uniqueness and placement are decided by AppUtils.insertUnique, whose
        // result is returned.
        return registerForegroundStateChangeListener(listener, -1);
    }

    public boolean registerForegroundStateChangeListener(ForegroundStateChangeListener listener, int index) {
        return AppUtils.insertUnique(foregroundStateChangeListeners, listener, index);
    }

    public boolean registerOnForegroundActivityChangeListener(OnForegroundActivityChangeListener listener) {
        return registerOnForegroundActivityChangeListener(listener, -1);
    }

    public boolean registerOnForegroundActivityChangeListener(OnForegroundActivityChangeListener listener, int index) {
        return AppUtils.insertUnique(onForegroundActivityChangeListeners, listener, index);
    }

    /**
     * Unregisters a previously registered listener.
     */
    public boolean unregisterForegroundStateChangeListener(ForegroundStateChangeListener listener) {
        // Null is rejected without touching the queue; otherwise the result is true only if the
        // listener was present, and one occurrence is removed.
        if (listener == null) return false;
        return foregroundStateChangeListeners.remove(listener);
    }

    public boolean unregisterOnForegroundActivityChangeListener(OnForegroundActivityChangeListener listener) {
        if (listener == null) return false;
        return onForegroundActivityChangeListeners.remove(listener);
    }

    public boolean wasRecentlyRevivedFromBackground() {
        // A stale true flag is masked while in the background; it can only read true while
        // foreground.
        return isForeground && wasRecentlyRevivedFromBackground;
    }

    /**
     * Listener interface for application foreground state changes.
     */
    public interface ForegroundStateChangeListener {
        /**
         * Called when the app foreground state is changing.
         */
        void onForegroundStateChanging(boolean foreground);
    }

    /**
     * Receives the previous and new activity whenever a started activity differs from the last one
     * recorded.
     */
    public interface OnForegroundActivityChangeListener {
        public void onForegroundActivityChanged(Activity previous, Activity current);
    }
}
