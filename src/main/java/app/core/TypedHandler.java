/*
 * A multipurpose handler whose behavior is set by the integer kind fixed at construction and by
 * the object stored in target, which methods cast to the type they expect. One class implements
 * many callback interfaces, but a given instance works only with the methods that match what its
 * constructor stored, such as a listener registry, a preferences store, a measurement service
 * component, a drawer or a billing activity. Calling a method whose cast does not fit target fails
 * with ClassCastException. Two static singletons are created lazily by the getInstance overloads.
 */
package app.core;

import accessibility.ViewCommand;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import appcompat.CompatDelegate;

import checks.NullChecks;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.common.internal.J_2;
import com.google.android.gms.internal.measurement.zznv;
import com.google.android.gms.internal.measurement.zzoz;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;

import compat.FileUtils;
import compat.StringFormat;

import callbacks.CompletionCallback;

import app.async.CallbackDeferred;
import app.async.Triplet;

import deferred.LazyDependency;

import display.MessageCallbacks;

import emoji.EditTextWrapper;

import errors.ServiceException;

import app.ui.EventData;
import app.ui.EventListener;
import events.PendingTask;

import futures.Failure;
import futures.FutureBase;

import graphics.InsetValues;

import handlers.CallbackTask;
import handlers.RpcHandler;
import handlers.ViewTask;

import inapp.DisplayState;
import inapp.MessageDisplay;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import lang.StringBuilders;

import log.TagLogger;

import measurement.EventRecorder;
import measurement.EventSink;
import measurement.Flags;
import measurement.MeasurementBridge;
import measurement.MeasurementLog;
import measurement.MeasurementService;
import measurement.PersistedState;
import measurement.ServiceComponent;
import measurement.ServiceHost;

import menu.MenuCallback;
import menu.MenuModel;

import navigation.NavigationPresenter;
import navigation.ScrimLayout;

import network.ConnectionConfig;

import recaptcha.RecaptchaCaller;

import request.Request;
import request.RequestScope;

import result.ResultCallback;
import result.ResultData;

import support.TokenHolder;

import tasks.SettableResult;

import timer.TimerListener;

import token.TokenRefresher;

import util.Logging;
import util.StreamSource;

import view.InsetsImpl;
import view.InsetsListener;
import view.ViewInsets;
import view.WindowInsetsData;

public class TypedHandler implements EventSink, OnFailureListener, Continuation, ResultCallback, TimerListener, InsetsListener, CompletionCallback, ViewCommand, StreamSource, MenuCallback {
    /**
     * Created on first call to getInstance(Context); it wraps the UriMover obtained for the
     * application context.
     */
    public static TypedHandler instance;
    /**
     * Created on first call to getInstance(); being kind 2, it holds a ConcurrentHashMap and so
     * acts as a listener registry.
     */
    public static TypedHandler defaultInstance;
    /**
     * Chooses the branch in the constructors and in onComplete, onFailure and then, where kinds 21
     * and 9 take their own paths.
     */
    public final int kind;
    /**
     * The object each method acts on; its runtime type must match the method called, since methods
     * cast it without checking.
     */
    public Object target;

    /**
     * Stores only the kind; target stays null and the flag is not kept.
     */
    public TypedHandler(int kind, boolean flag) {
        this.kind = kind;
    }

    public TypedHandler(TypedHandler credentials) {
        this.kind = 15;
        NullChecks.checkNotNull(null, "creds1");
        this.target = null;
        NullChecks.checkNotNull(credentials, "creds2");
    }

    public TypedHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    public TypedHandler(ServiceHost host) {
        this.kind = 4;
        J_2.i(host);
        this.target = host;
    }

    /**
     * Kind 1 opens the app-id preferences and uses a marker file to detect a restore from backup;
     * every other kind, including 0 from getInstance(Context), wraps the UriMover for the context.
     */
    public TypedHandler(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                this.target = preferences;
                File noBackupFilesDir = FileUtils.getNoBackupFilesDir(context);
                // The marker sits in the no-backup directory, so a backup restore can bring back
                // the preferences without it; an existing marker means this install has already
                // run, and nothing is cleared.
                File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
                if (file.exists()) {
                    return;
                }
                try {
                    // createNewFile returns false when the file appeared in the meantime, in which
                    // case the method returns without touching the preferences.
                    if (file.createNewFile()) {
                        boolean empty;
                        synchronized (this) {
                            empty = preferences.getAll().isEmpty();
                        }
                        // A fresh marker alongside non-empty preferences means the data was
                        // restored, so it is wiped; commit writes synchronously, so the wipe is
                        // done before the constructor returns.
                        if (!empty) {
                            Log.i("FirebaseMessaging", "App restored, clearing state");
                            synchronized (this) {
                                preferences.edit().clear().commit();
                            }
                        }
                    }
                    return;
                } catch (IOException e) {
                    // A failure to create the marker is only logged at debug level (3 is
                    // Log.DEBUG); the preferences are kept as they are.
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                    }
                    return;
                }
            default:
                UriMover mediaManager = UriMover.getInstance(context);
                this.target = mediaManager;
                // initialize runs before refresh on the shared UriMover.
                mediaManager.initialize();
                mediaManager.refresh();
                return;
        }
    }

    public TypedHandler(int kind) {
        this.kind = kind;
        // Kind 28 gets an insertion-ordered LinkedHashMap sized for eight entries: 8 / 0.75 + 1 =
        // 11.67, cast to 11, so eight entries stay under the 0.75 load factor without a resize.
        // Other kinds get the ConcurrentHashMap that getListeners, addListener and removeListener
        // use.
        if (kind == 28) {
            this.target = new LinkedHashMap((int) ((8 / 0.75f) + 1.0f));
        } else {
            this.target = new ConcurrentHashMap();
        }
    }

    /**
     * Kind 13 starts with an empty AtomicReference and registers a CallbackTask of kind 8 to run
     * once the dependency is available.
     */
    public TypedHandler(LazyDependency dependency) {
        this.kind = 13;
        this.target = new AtomicReference();
        dependency.onAvailable(new CallbackTask(this, 8));
    }

    public TypedHandler(EditText editText) {
        this.kind = 26;
        android.support.v4.media.session.a_2.g(editText, "editText cannot be null");
        this.target = new EditTextWrapper(editText);
    }

    /**
     * Returns the shared kind-2 instance, whose ConcurrentHashMap lets it serve dispatchEvent,
     * addListener and removeListener.
     */
    public static TypedHandler getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new TypedHandler(2);
        }
        return defaultInstance;
    }

    public static synchronized TypedHandler getInstance(Context context) {
        TypedHandler handler;
        synchronized (TypedHandler.class) {
            // The application context is used instead of the one passed in, so the singleton does
            // not hold an Activity; the first call fixes the instance and later contexts are
            // ignored.
            Context applicationContext = context.getApplicationContext();
            handler = instance;
            if (handler == null) {
                handler = new TypedHandler(applicationContext, 0);
                instance = handler;
            }
        }
        return handler;
    }

    @Override
    public boolean closeDrawer(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // getClass is called only so that a null target fails here with NullPointerException.
        drawerLayout.getClass();
        if (!DrawerLayout.k(view) || drawerLayout.g(view) == 2) {
            // Returns true only after the layout has been told to act on the view.
            return false;
        }
        drawerLayout.b(view, true);
        return true;
    }

    public void handleRequest(Request request) {
        // A current RequestScope is required; the TypedHandler in target then receives a new
        // Request(1).
        RequestScope scope = RequestScope.current();
        Request defaultRequest = new Request(1);
        NullChecks.checkNotNull(scope, "context");
        ((TypedHandler) this.target).handleRequest(defaultRequest);
    }

    @Override
    public void onImpressionTimerFinish() {
        MessageDisplay display = (MessageDisplay) this.target;
        DisplayState state = display.state;
        // A timer that fires once the message or its callbacks are gone is ignored; otherwise the
        // campaign id is logged and the callbacks hear that the impression error timer finished.
        if (state.message == null || state.callbacks == null) {
            return;
        }
        Logging.log("Impression timer onFinish for: " + ((String) display.state.message.metadata.campaignId));
        ((MessageCallbacks) display.state.callbacks).onImpressionErrorTimerFinish();
    }

    @Override
    public void logEvent(Bundle bundle, String appId) {
        // An event without an app id is dropped and reported as _err to the service's error log,
        // if a service exists. Otherwise a PendingTask of kind 11 carrying the bundle and app id
        // is posted to the bridge's scheduler, so recording happens later on that scheduler.
        if (TextUtils.isEmpty(appId)) {
            MeasurementBridge bridge = (MeasurementBridge) this.target;
            MeasurementService service = bridge.service;
            if (service != null) {
                MeasurementLog log = service.log;
                MeasurementService.checkLog(log);
                log.errorLog.logWithValue("_err", "AppId not known when logging event");
                return;
            }
            return;
        }
        PendingTask task = new PendingTask(this, appId, bundle, 11);
        MeasurementBridge bridge2 = (MeasurementBridge) this.target;
        bridge2.getScheduler().post(task);
    }

    @Override
    public void onMenuChanged(MenuModel menu, boolean closeAll) {
        CompatDelegate delegate = (CompatDelegate) this.target;
        // closeAll is not consulted; the delegate closes the action menu for the given menu.
        delegate.closeActionMenu(menu);
    }

    @Override
    public void onOfferDialogResult(Object obj) {
        // Relays the external-offer dialog result: a billing response code is taken from the
        // returned intent and sent, with the intent's extras or null when there is no intent, to
        // the ResultReceiver held by the activity when present. The activity is then finished in
        // every case.
        ResultData result = (ResultData) obj;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        proxyBillingActivityV2.getClass();
        Intent intent = result.data;
        int code = zzb.zze(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.d;
        if (resultReceiver != null) {
            resultReceiver.send(code, intent == null ? null : intent.getExtras());
        }
        int resultCode = result.resultCode;
        // Example: resultCode -1 (RESULT_OK) with response code 0 is the quiet path; resultCode 0
        // or any nonzero response code is logged with both values.
        if (resultCode != -1 || code != 0) {
            zzb.zzk("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + code);
        }
        proxyBillingActivityV2.finish();
    }

    // Returns false as soon as a listener consumes the event.
    public boolean dispatchEvent(String event, Object... args) {
        // Listeners under event_dispatcher_all run before the event's own listeners. Both lists
        // are copied first, so a listener that adds or removes listeners while running does not
        // disturb this loop. With no listeners at all the result is true, and a listener in both
        // lists is called twice.
        EventData eventArgs = new EventData(args);
        ArrayList arrayList = new ArrayList();
        List listeners = getListeners("event_dispatcher_all");
        List listeners2 = getListeners(event);
        if (listeners != null && !listeners.isEmpty()) {
            arrayList.addAll(listeners);
        }
        if (listeners2 != null && !listeners2.isEmpty()) {
            arrayList.addAll(listeners2);
        }
        for (EventListener listener : (ArrayList<EventListener>) arrayList) {
            if (listener.onEvent(event, eventArgs)) {
                return false;
            }
        }
        return true;
    }

    public int getPort() {
        int scheme = ((ConnectionConfig) this.target).scheme;
        // Maps the connection scheme to its default port: a resolved 0 gives 443 and 1 gives 80;
        // any other value raises AssertionError naming the scheme.
        switch (StringBuilders.resolve(scheme)) {
            case 0:
                return 443;
            case 1:
                return 80;
            default:
                throw new AssertionError(StringFormat.toName(scheme).concat(" not handled"));
        }
    }

    @Override
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData windowInsets) {
        ScrimLayout layout = (ScrimLayout) this.target;
        // The Rect is created on the first insets pass and reused after that.
        if (layout.inset == null) {
            layout.inset = new Rect();
        }
        layout.inset.set(windowInsets.getLeft(), windowInsets.getTop(), windowInsets.getRight(), windowInsets.getBottom());
        NavigationPresenter presenter = ((NavigationView) layout).u;
        presenter.getClass();
        int top = windowInsets.getTop();
        // Header top padding is recomputed only when the top inset changes. Example: a new top of
        // 63 with an empty menu and useTopInset set gives padding 63, while any menu child or
        // useTopInset being false gives 0.
        if (presenter.topInset != top) {
            presenter.topInset = top;
            int headerTop = presenter.menuView.getChildCount() > 0 || !presenter.useTopInset ? 0 : presenter.topInset;
            View headerView = presenter.headerLayout;
            headerView.setPadding(0, headerTop, 0, headerView.getPaddingBottom());
        }
        View header = presenter.headerLayout;
        // Bottom padding takes the bottom inset on every pass, changed or not.
        header.setPadding(0, header.getPaddingTop(), 0, windowInsets.getBottom());
        ViewInsets.dispatch(presenter.menuView, windowInsets);
        InsetsImpl holder = windowInsets.holder;
        // Drawing is turned off when the insets are empty or there is no scrim, and a redraw is
        // requested for the next frame.
        layout.setWillNotDraw(holder.getInsets().equals(InsetValues.NONE) || layout.scrim == null);
        layout.postInvalidateOnAnimation();
        return holder.consume();
    }

    public List getListeners(String event) {
        // An unseen event gets a new empty list stored under it, so the result is never null, and
        // just asking for an event registers an empty entry. A null event throws
        // NullPointerException, since ConcurrentHashMap rejects null keys.
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.target;
        if (!concurrentHashMap.containsKey(event)) {
            concurrentHashMap.put(event, new ArrayList());
        }
        return (List) concurrentHashMap.get(event);
    }

    @Override
    public boolean onMenuOpened(MenuModel menu) {
        Window.Callback callback = ((CompatDelegate) this.target).window.getCallback();
        if (callback == null) {
            return true;
        }
        // The callback gets feature id 108; the method returns true whether or not a callback
        // exists.
        callback.onMenuOpened(108, menu);
        return true;
    }

    public void addListener(EventListener listener, String... events) {
        // With no events the listener joins the wildcard list that dispatchEvent consults for
        // every event; that path skips the duplicate check, so adding it twice there makes it run
        // twice per event. Named events never hold the same listener twice.
        if (events == null || events.length == 0) {
            getListeners("event_dispatcher_all").add(listener);
            return;
        }
        for (String event : events) {
            List listeners = getListeners(event);
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setException(Exception exc) {
        SettableResult settableResult = (SettableResult) this.target;
        settableResult.getClass();
        Failure failure = new Failure(exc);
        // The Failure is stored only if the result was still unset (a compare-and-set from null);
        // a result that already holds a value or failure is left unchanged and complete is not
        // called again.
        if (FutureBase.helper.casValue(settableResult, null, failure)) {
            FutureBase.complete(settableResult);
        }
    }

    @Override
    public InputStream next() {
        // Hands the stream out once: target is cleared, so a second call returns null and this
        // source no longer holds the stream.
        InputStream inputStream = (InputStream) this.target;
        this.target = null;
        return inputStream;
    }

    public void focusEditor() {
        View anchor = (View) this.target;
        if (anchor == null) {
            return;
        }
        View view;
        // An anchor that is a text editor, or in edit mode, takes focus itself; otherwise the view
        // focused in its window is used, falling back to the root's android.R.id.content view.
        if (!anchor.isInEditMode() && !anchor.onCheckIsTextEditor()) {
            view = anchor.getRootView().findFocus();
        } else {
            anchor.requestFocus();
            view = anchor;
        }
        if (view == null) {
            view = anchor.getRootView().findViewById(android.R.id.content);
        }
        // A ViewTask of kind 4 is posted only when the chosen view has window focus, so it runs
        // later on that view's message queue.
        if (view != null && view.hasWindowFocus()) {
            view.post(new ViewTask(view, 4));
        }
    }

    @Override
    public void onComplete(Object obj) {
        if (this.kind == 21) {
            // Kind 21: the WebView wrote the PDF, so its deferred resolves (with no value).
            ((CallbackDeferred) this.target).resolve(null);
            return;
        }
        // Other kinds expect a Triplet and pass only its first element, a Uri, to the listener in
        // target.
        Uri uri = (Uri) ((Triplet) obj).first;
        CompletionCallback listener = (CompletionCallback) this.target;
        listener.onComplete(uri);
    }

    @Override
    public void onFailure(Exception exc) {
        if (this.kind == 21) {
            // Kind 21: the PDF could not be written, so its deferred fails with the cause.
            ((CallbackDeferred) this.target).reject(exc);
            return;
        }
        // Outside kind 21 only ServiceException is handled and other exceptions are ignored;
        // target is then a TokenHolder whose refresher schedules a retry with backoff.
        if (exc instanceof ServiceException) {
            TagLogger logger = TokenRefresher.logger;
            logger.debug("Failure to refresh token; scheduling refresh after failure");
            TokenRefresher refresher = (TokenRefresher) ((TokenHolder) this.target).refresher;
            int delay = (int) refresher.delaySeconds;
            // Doubles the delay from 30 up to 960 seconds; any other value restarts at 30.
            refresher.delaySeconds = delay != 30 && delay != 60 && delay != 120 && delay != 240 && delay != 480 ? delay != 960 ? 30L : 960L : 2L * refresher.delaySeconds;
            // Example: a failure while the delay is 480 sets it to 960, sets nextRefreshTime to
            // now plus 960000 ms and posts the task with that same delay; a further failure keeps
            // 960.
            long currentTimeMillis = System.currentTimeMillis();
            refresher.nextRefreshTime = (refresher.delaySeconds * 1000) + currentTimeMillis;
            logger.debug(androidx.recyclerview.widget.c_2.h("Scheduling refresh for ", refresher.nextRefreshTime));
            refresher.handler.postDelayed(refresher.refreshTask, refresher.delaySeconds * 1000);
        }
    }

    public void removeListener(EventListener listener) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.target;
        // Removes the listener from every event's list, the wildcard list included; the entries
        // themselves remain, even when empty. List.remove drops only the first occurrence, so a
        // listener added twice to the wildcard list stays there once.
        if (concurrentHashMap.isEmpty()) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) concurrentHashMap.entrySet()) {
            List list = (List) entry.getValue();
            if (list != null && !list.isEmpty()) {
                list.remove(listener);
            }
        }
    }

    public synchronized void clearStore() {
        UriMover mediaManager = (UriMover) this.target;
        // The preferences are cleared while holding UriMover's lock, so this cannot interleave
        // with other holders of that lock; apply writes to disk asynchronously.
        ReentrantLock reentrantLock = mediaManager.lock;
        reentrantLock.lock();
        try {
            mediaManager.preferences.edit().clear().apply();
        } finally {
            reentrantLock.unlock();
        }
    }

    public void checkSessionStart() {
        ServiceComponent component = (ServiceComponent) this.target;
        // Must run on the measurement worker thread. When the persisted session has timed out,
        // startNewSession is set; a session starts at once with the current wall-clock time only
        // if the process importance is 100, which the log reports as foreground, and otherwise the
        // flag waits for a later updateSession.
        component.checkOnWorkerThread();
        MeasurementService service = (MeasurementService) component.service;
        PersistedState state = service.state;
        MeasurementService.checkState(state);
        service.clock.getClass();
        if (state.hasSessionTimedOut(System.currentTimeMillis())) {
            PersistedState state2 = service.state;
            MeasurementService.checkState(state2);
            state2.startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                MeasurementLog log = service.log;
                MeasurementService.checkLog(log);
                log.debugLog.log("Detected application was in foreground");
                service.clock.getClass();
                startSession(System.currentTimeMillis(), false);
            }
        }
    }

    public boolean isAppIdMissing() {
        MeasurementService service = (MeasurementService) this.target;
        // True only when the app id is empty and the log's tag is loggable at debug level (3); an
        // empty id with debug logging off still gives false.
        if (TextUtils.isEmpty(service.appId)) {
            MeasurementLog log = service.log;
            MeasurementService.checkLog(log);
            if (Log.isLoggable(log.getTag(), 3)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object then(Task task) {
        try {
            switch (this.kind) {
                case 9: {
                    boolean successful = task.isSuccessful();
                    RecaptchaCaller caller = (RecaptchaCaller) this.target;
                    Task resultTask;
                    // A failed token fetch does not fail the call: it goes ahead with the
                    // placeholder token NO_RECAPTCHA, while a success passes the fetched token;
                    // either way the returned Task is the caller's follow-up call.
                    if (!successful) {
                        Throwable exception = task.getException();
                        J_2.i(exception);
                        Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + exception.getMessage() + "\n\n Failing open with a fake token.");
                        resultTask = caller.callWithToken("NO_RECAPTCHA");
                    } else {
                        resultTask = caller.callWithToken((String) task.getResult());
                    }
                    return resultTask;
                }
                default: {
                    ((RpcHandler) this.target).getClass();
                    // getResult(IOException.class) rethrows an IOException the task failed with.
                    // In the reply, registration_id wins, then unregistered; failing both, error
                    // RST becomes INSTANCE_ID_RESET, any other error string becomes the message,
                    // and a reply with none of them, or a null reply, fails as
                    // SERVICE_NOT_AVAILABLE.
                    BaseBundle result = (Bundle) task.getResult(IOException.class);
                    if (result == null) {
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    String string = result.getString("registration_id");
                    if (string == null) {
                        string = result.getString("unregistered");
                        if (string == null) {
                            String error = result.getString("error");
                            if ("RST".equals(error)) {
                                throw new IOException("INSTANCE_ID_RESET");
                            }
                            if (error != null) {
                                throw new IOException(error);
                            }
                            String response = String.valueOf(result);
                            int length = response.length();
                            // The builder is sized to the response length plus 21, the length of
                            // the prefix "Unexpected response: ".
                            Log.w("FirebaseInstanceId", StringFormat.join(new StringBuilder(length + 21), "Unexpected response: ", response), new Throwable());
                            throw new IOException("SERVICE_NOT_AVAILABLE");
                        }
                    }
                    return string;
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as IOException pass out unchanged through sneakyThrow,
            // although this override declares none, so the Task chain sees the original exception.
            throw sneakyThrow(throwable);
        }
    }

    public void updateSession(long timeUtc, boolean isForeground) {
        ServiceComponent component = (ServiceComponent) this.target;
        // Requires the worker thread and an initialized component. On timeout, startNewSession is
        // set, and the data store is reset when SESSION_RESET_ENABLED is on.
        component.checkOnWorkerThread();
        component.checkInitialized();
        MeasurementService service = (MeasurementService) component.service;
        PersistedState state = service.state;
        MeasurementService.checkState(state);
        if (state.hasSessionTimedOut(timeUtc)) {
            PersistedState state2 = service.state;
            MeasurementService.checkState(state2);
            state2.startNewSession.set(true);
            zzoz.zzc();
            if (service.config.getBoolean(null, Flags.SESSION_RESET_ENABLED)) {
                service.getDataStore().resetData();
            }
        }
        PersistedState state3 = service.state;
        MeasurementService.checkState(state3);
        // lastSessionTime is set to timeUtc whether or not the session timed out.
        state3.lastSessionTime.set(timeUtc);
        PersistedState state4 = service.state;
        MeasurementService.checkState(state4);
        // The flag may also be left over from an earlier checkSessionStart that found the app in
        // the background, so it is read again here rather than reusing the timeout result.
        if (state4.startNewSession.get()) {
            startSession(timeUtc, isForeground);
        }
    }

    public void startSession(long timestamp, boolean isFirstEventAfterLogin) {
        ServiceComponent component = (ServiceComponent) this.target;
        component.checkOnWorkerThread();
        MeasurementService service = (MeasurementService) component.service;
        // Does nothing when the service is disabled. Otherwise it stamps lastSessionTime, sets the
        // _sid user property, clears startNewSession and records an _s event, plus an _ssr event
        // when FFR is on and a referrer is stored.
        if (service.isEnabled()) {
            PersistedState state = service.state;
            MeasurementService.checkState(state);
            state.lastSessionTime.set(timestamp);
            service.clock.getClass();
            // elapsedRealtime feeds only the debug log; stored times use the wall-clock timestamp
            // passed in.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            MeasurementLog log = service.log;
            MeasurementService.checkLog(log);
            log.debugLog.logWithValue(Long.valueOf(elapsedRealtime), "Session started, time");
            // Integer division truncates milliseconds to seconds: a timestamp of 12345678 gives
            // session id 12345.
            long seconds = timestamp / 1000;
            Long sessionId = Long.valueOf(seconds);
            EventRecorder eventRecorder = service.recorder;
            MeasurementService.checkRecorder(eventRecorder);
            eventRecorder.setUserProperty(timestamp, sessionId, "auto", "_sid");
            PersistedState state2 = service.state;
            MeasurementService.checkState(state2);
            // With the flag cleared, a later updateSession starts no new session until another
            // timeout sets it again.
            state2.startNewSession.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", seconds);
            // _aib = 1 is added only when the AIB flag is on and the caller passed
            // isFirstEventAfterLogin as true.
            if (service.config.getBoolean(null, Flags.AIB_ENABLED) && isFirstEventAfterLogin) {
                bundle.putLong("_aib", 1L);
            }
            EventRecorder eventRecorder2 = service.recorder;
            MeasurementService.checkRecorder(eventRecorder2);
            eventRecorder2.recordEvent("auto", "_s", bundle, timestamp);
            zznv.zzc();
            if (service.config.getBoolean(null, Flags.FFR_ENABLED)) {
                PersistedState state3 = service.state;
                MeasurementService.checkState(state3);
                String referrer = state3.referrer.get();
                // An empty or missing referrer ends the method here, after _s was already
                // recorded.
                if (TextUtils.isEmpty(referrer)) {
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                EventRecorder eventRecorder3 = service.recorder;
                MeasurementService.checkRecorder(eventRecorder3);
                eventRecorder3.recordEvent("auto", "_ssr", bundle2, timestamp);
            }
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // original throwable propagates; the RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
