/*
 * Runs one of many small deferred actions as a Runnable, chosen by an integer kind fixed at
 * construction and applied to a single target object. Callers build an instance with a target and
 * a kind and hand it to a handler, executor or future listener; run() switches on kind, casts
 * target to the type that case expects and performs the action, such as writing queued strings to
 * shared preferences, recreating an activity, delegating constrained background work, loading
 * emoji fonts or updating view state. Instances hold no mutable state of their own; all changing
 * state lives in the targets. Case 5 creates a further instance of kind 6 so that a constraint job
 * is cancelled when the worker's future completes.
 */
package app.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.android.quasatro.core.uis.dialogs.MessageDialog;
import com.android.quasatro.core.uis.dialogs.ButtonEnableWatcher;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.quasatro.core.engines.TestManager;
import com.quasatro.core.io.QPackageImpl;

import app.dispatch.DispatchRunnable;
import coroutines.CoroutineDispatcher;
import coroutines.Job;
import coroutines.LaunchedJob;
import drag.DragHelper;
import dropdown.IconDelegate;
import dropdown.TapTracker;
import executors.ErrorCallback;
import flags.FlagState;
import model.PreferenceBooleanCache;
import model.ViewNotification;
import notification.Notifier;
import notification.Target;
import recreation.LifecycleHook;
import recreation.PostAction;
import recreation.RecreateHelper;
import session.Controller;
import session.ControllerHolder;
import session.Session;
import sheet.SlideState;
import toggle.ToggleState;
import util.KeyboardUtils;
import work.DelegateFactory;
import work.FailureResult;
import work.RetryResult;
import work.WorkLog;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The pairing of kind and target is a precondition: each case casts target without checking, so a
 * target of the wrong type for its kind fails with ClassCastException when run() is called, not at
 * construction.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the case in run(); 0 to 24 have their own branch and any other value takes the
     * default toggle branch.
     */
    public final int kind;
    /**
     * The object acted on, typed only by the case that kind selects.
     */
    public final Object target;

    /**
     * Argument order is target first, then kind, the reverse of the field order.
     */
    public TaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fetches a font, builds a typeface and metadata from it, and reports exactly one outcome
     * through h: v(holder) on success or s(error) on any throwable, each followed by b(). Every
     * read of h happens while holding d's monitor.
     */
    private final void loadEmojiFonts() {
        androidx.emoji2.text.q_2 emojiFontLoader = (androidx.emoji2.text.q_2) this.target;
        // When h is already null there is nothing to report to, so the method returns before
        // fetching anything.
        synchronized (emojiFontLoader.d) {
            if (emojiFontLoader.h == null) {
                return;
            }
        }
        try {
            fonts.FontRequestResult fontResult = emojiFontLoader.d();
            int statusCode = fontResult.statusCode;
            if (statusCode == 2) {
                synchronized (emojiFontLoader.d) {
                }
            }
            // Any status other than 0, including 2 after its empty synchronized block, becomes an
            // exception and is sent to s() by the outer catch.
            if (statusCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
            }
            model.Holder holder;
            try {
                int traceLevel = tracing.TraceSupport.level;
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                emojiFontLoader.c.getClass();
                Typeface typeface = typefaces.TypefaceBuilder.INSTANCE.buildTypeface(emojiFontLoader.a, new fonts.FontRequestResult[]{fontResult}, 0);
                MappedByteBuffer fontBuffer = KeyboardUtils.mapFont(emojiFontLoader.a, fontResult.path);
                // Both the mapped buffer and the typeface are needed; a null from either is turned
                // into an error rather than a holder with missing parts.
                if (fontBuffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    holder = new model.Holder(typeface, KeyboardUtils.readMetadata(fontBuffer));
                } catch (Throwable e) {
                    int innerTraceLevel = tracing.TraceSupport.level;
                    Trace.endSection();
                    throw e;
                }
                Trace.endSection();
            } catch (Throwable e) {
                int traceLevel = tracing.TraceSupport.level;
                Trace.endSection();
                throw e;
            }
            Trace.endSection();
            // h is read again here because it may have changed under the lock since the first
            // check.
            synchronized (emojiFontLoader.d) {
                android.support.v4.media.session.a_2 loadCallback = emojiFontLoader.h;
                if (loadCallback != null) {
                    loadCallback.v(holder);
                }
            }
            emojiFontLoader.b();
        } catch (Throwable error) {
            synchronized (emojiFontLoader.d) {
                android.support.v4.media.session.a_2 loadCallback = emojiFontLoader.h;
                if (loadCallback != null) {
                    loadCallback.s(error);
                }
            }
            emojiFontLoader.b();
        }
    }

    /**
     * Every case returns, so no case falls through into the next; case 5 returns on each of its
     * paths before case 6.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                PreferenceWriter preferenceWriter = (PreferenceWriter) this.target;
                // The deque's monitor is held across reading and writing, so strings queued by
                // code locking the same deque cannot interleave with the snapshot being saved.
                synchronized ((ArrayDeque) preferenceWriter.pending) {
                    SharedPreferences.Editor editor = ((SharedPreferences) preferenceWriter.preferences).edit();
                    String key = (String) preferenceWriter.key;
                    StringBuilder sb = new StringBuilder();
                    Iterator it = ((ArrayDeque) preferenceWriter.pending).iterator();
                    // Each entry is followed by the separator, trailing one included: entries "a"
                    // and "b" with separator "," store "a,b,"; an empty deque stores "".
                    while (it.hasNext()) {
                        sb.append((String) it.next());
                        sb.append((String) preferenceWriter.separator);
                    }
                    // commit() writes synchronously, while the lock is still held.
                    editor.putString(key, sb.toString()).commit();
                }
                return;
            case 1:
                IntentTimeoutTask intentTimeoutTask = (IntentTimeoutTask) this.target;
                // Logs the intent's action, then completes the pending task with a null result so
                // whatever waits on it can proceed.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTimeoutTask.intent.getAction() + " finishing.");
                intentTimeoutTask.completion.trySetResult(null);
                return;
            case 2:
                Activity activity = (Activity) this.target;
                // Nothing happens for an activity that is already finishing.
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 a plain recreate() is used directly; the reflective path below
                    // is only tried on older releases.
                    if (sdkInt >= 28) {
                        Class threadClass = RecreateHelper.activityThreadClass;
                        activity.recreate();
                        return;
                    }
                    Class threadClass = RecreateHelper.activityThreadClass;
                    // On API 26 and 27 the reflective path also needs the relaunch method; for
                    // example SDK 27 with relaunchMethod null goes straight to recreate().
                    boolean isOreo = sdkInt == 26 || sdkInt == 27;
                    Method method = RecreateHelper.relaunchMethod;
                    if (isOreo && method == null) {
                        activity.recreate();
                        return;
                    }
                    // Without either relaunch field there is nothing to work with reflectively, so
                    // a plain recreate() is used.
                    if (RecreateHelper.relaunchFieldB == null && RecreateHelper.relaunchFieldA == null) {
                        activity.recreate();
                        return;
                    }
                    // Any failure of the reflective path falls back to a plain recreate().
                    try {
                        // The record and token are read from the activity through reflected
                        // fields; a null for either falls back to recreate().
                        Object record = RecreateHelper.recordField.get(activity);
                        if (record == null) {
                            activity.recreate();
                            return;
                        }
                        Object token = RecreateHelper.tokenField.get(activity);
                        if (token == null) {
                            activity.recreate();
                            return;
                        }
                        Application application = activity.getApplication();
                        // The hook is registered with the application and a first PostAction is
                        // posted before the relaunch, so both are in place when the activity is
                        // rebuilt.
                        LifecycleHook lifecycleHook = new LifecycleHook(activity);
                        application.registerActivityLifecycleCallbacks(lifecycleHook);
                        Handler handler = RecreateHelper.handler;
                        handler.post(new PostAction(0, lifecycleHook, record));
                        try {
                            // Below API 26 the hook is installed but recreation itself is still
                            // the public recreate() call.
                            if (sdkInt != 26 && sdkInt != 27) {
                                activity.recreate();
                                return;
                            }
                            // On API 26 and 27 the relaunch method is invoked on the token with
                            // the record and nine arguments in total.
                            method.invoke(token, record, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                            return;
                        } finally {
                            // Runs whether the relaunch returned or threw, posting a second
                            // PostAction with the application and hook after the first.
                            handler.post(new PostAction(1, application, lifecycleHook, false));
                        }
                    } catch (Throwable e) {
                        activity.recreate();
                        return;
                    }
                }
                return;
            case 3:
                CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
                runtime.Intrinsics.checkNotNullParameter(coroutineWorker, "this$0");
                // When the value held by f is a cancellation, e is cancelled with no cause; any
                // other value leaves e alone.
                if (coroutineWorker.f.value instanceof futures.Cancellation) {
                    coroutineWorker.e.cancel(null);
                    return;
                }
                return;
            case 4:
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 5:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                runtime.Intrinsics.checkNotNullParameter(constraintTrackingWorker, "this$0");
                // An already cancelled future means the work is abandoned, so no delegate is
                // created.
                if (constraintTrackingWorker.t.value instanceof futures.Cancellation) {
                    return;
                }
                // The delegate's class name comes from the worker's input data; a missing key or a
                // non-string value both give null.
                Object argument = constraintTrackingWorker.b.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                String delegateClassName = argument instanceof String ? (String) argument : null;
                WorkLog workLog = WorkLog.get();
                runtime.Intrinsics.checkNotNullExpressionValue(workLog, "get()");
                // Null or empty class name: the future is completed with a failure and nothing
                // else runs.
                if (delegateClassName == null || delegateClassName.length() == 0) {
                    workLog.warn(delegation.DelegationLog.TAG, "No worker to delegate to.");
                    futures.SettableFuture future = constraintTrackingWorker.t;
                    runtime.Intrinsics.checkNotNullExpressionValue(future, "future");
                    future.set(new FailureResult());
                    return;
                }
                DelegateFactory delegateFactory = constraintTrackingWorker.b.f;
                Context context = constraintTrackingWorker.a;
                WorkerParameters workerParameters = constraintTrackingWorker.e;
                delegateFactory.getClass();
                work.Delegate createdDelegate = DelegateFactory.createDelegate(context, delegateClassName, workerParameters);
                // The created delegate is stored on the worker before the null check, so a null is
                // stored as well.
                constraintTrackingWorker.u = createdDelegate;
                if (createdDelegate == null) {
                    workLog.info(delegation.DelegationLog.TAG, "No worker to delegate to.");
                    futures.SettableFuture future = constraintTrackingWorker.t;
                    runtime.Intrinsics.checkNotNullExpressionValue(future, "future");
                    future.set(new FailureResult());
                    return;
                }
                workmanager.WorkManagerImpl workManagerImpl = workmanager.WorkManagerImpl.getInstance(constraintTrackingWorker.a);
                model.WorkSpecDao workSpecDao = workManagerImpl.workDatabase.workSpecDao();
                String workSpecId = constraintTrackingWorker.b.a.toString();
                runtime.Intrinsics.checkNotNullExpressionValue(workSpecId, "id.toString()");
                // The work spec is looked up by the worker's id; if none is found the work fails.
                model.WorkSpec workSpec = workSpecDao.getWorkSpec(workSpecId);
                if (workSpec == null) {
                    futures.SettableFuture future = constraintTrackingWorker.t;
                    runtime.Intrinsics.checkNotNullExpressionValue(future, "future");
                    String tag = delegation.DelegationLog.TAG;
                    future.set(new FailureResult());
                    return;
                }
                model.Holder holder = workManagerImpl.trackers;
                runtime.Intrinsics.checkNotNullExpressionValue(holder, "workManagerImpl.trackers");
                constraints.ConstraintTracker constraintTracker = new constraints.ConstraintTracker(holder);
                CoroutineDispatcher dispatcher = (CoroutineDispatcher) workManagerImpl.workTask.dispatcher;
                runtime.Intrinsics.checkNotNullExpressionValue(dispatcher, "workManagerImpl.workTask…r.taskCoroutineDispatcher");
                LaunchedJob constraintJob = constraints.ConstraintChecker.createJob(constraintTracker, workSpec, dispatcher, constraintTrackingWorker);
                // When the future t completes for any reason, a kind 6 dispatcher cancels the
                // constraint job, so the job never outlives the worker's result.
                constraintTrackingWorker.t.addListener(new TaskDispatcher(constraintJob, 6), new ErrorCallback(1));
                // A false result from isConstrained ends in a retry result instead of starting the
                // delegate.
                if (!constraintTracker.isConstrained(workSpec)) {
                    workLog.info(delegation.DelegationLog.TAG, "Constraints not met for delegate " + delegateClassName + ". Requesting retry.");
                    futures.SettableFuture future = constraintTrackingWorker.t;
                    runtime.Intrinsics.checkNotNullExpressionValue(future, "future");
                    future.set(new RetryResult());
                    return;
                }
                workLog.info(delegation.DelegationLog.TAG, "Constraints met for delegate ".concat(delegateClassName));
                try {
                    work.Delegate startedDelegate = constraintTrackingWorker.u;
                    runtime.Intrinsics.checkNotNull(startedDelegate);
                    listenable.ListenableFuture startWorkFuture = startedDelegate.startWork();
                    runtime.Intrinsics.checkNotNullExpressionValue(startWorkFuture, "delegate!!.startWork()");
                    // The delegate's own future is observed with a kind 11 task on the worker's
                    // executor, which carries its outcome forward.
                    startWorkFuture.addListener(new DelayedEventTask(11, constraintTrackingWorker, startWorkFuture), constraintTrackingWorker.b.d);
                    return;
                } catch (Throwable e) {
                    String tag = delegation.DelegationLog.TAG;
                    String message = strings.StringConcat.join("Delegated worker ", delegateClassName, " threw exception in startWork.");
                    if (workLog.logLevel <= 3) {
                        Log.d(tag, message, e);
                    }
                    // If startWork throws, the outcome depends on s, read under f's lock: set
                    // means retry, clear means failure.
                    synchronized (constraintTrackingWorker.f) {
                        if (constraintTrackingWorker.s) {
                            workLog.info(tag, "Constraints were unmet, Retrying.");
                            futures.SettableFuture future = constraintTrackingWorker.t;
                            runtime.Intrinsics.checkNotNullExpressionValue(future, "future");
                            future.set(new RetryResult());
                            return;
                        }
                        futures.SettableFuture future = constraintTrackingWorker.t;
                        runtime.Intrinsics.checkNotNullExpressionValue(future, "future");
                        future.set(new FailureResult());
                        return;
                    }
                }
            case 6:
                Job job = (Job) this.target;
                runtime.Intrinsics.checkNotNullParameter(job, "$job");
                // Cancels the job with no cause; case 5 registers this as a listener on the
                // worker's future.
                job.cancel(null);
                return;
            case 7:
                ((CarouselLayoutManager) this.target).j0();
                return;
            case 8:
                loader.LoaderTask loaderTask = (loader.LoaderTask) this.target;
                loaderTask.getClass();
                ((dispatch.Dispatcher) loaderTask.executor).execute(new CallbackRouter(loaderTask, 14));
                return;
            case 9:
                Session session = (Session) this.target;
                PreferenceBooleanCache preferenceBooleanCache = session.cache;
                if (preferenceBooleanCache != null) {
                    FlagState flagState = (FlagState) preferenceBooleanCache.state;
                    // The cache is cleared only while its flag state is neither done nor
                    // cancelled.
                    if (!flagState.done && !flagState.cancelled) {
                        preferenceBooleanCache.clear();
                    }
                }
                // pending is reset to null even when there is no cache to clear.
                session.pending = null;
                return;
            case 10:
                Controller controller = ((ControllerHolder) this.target).controller;
                ((Session) controller.channel).post(new DispatchRunnable(controller, 22));
                return;
            case 11:
                androidx.activity.l_2 pendingRunnable = (androidx.activity.l_2) this.target;
                runtime.Intrinsics.checkNotNullParameter(pendingRunnable, "this$0");
                Runnable runnable = pendingRunnable.b;
                // The stored runnable runs at most once: b is cleared after it returns, so a
                // second dispatch finds null and does nothing. If it throws, b stays set.
                if (runnable != null) {
                    runnable.run();
                    pendingRunnable.b = null;
                    return;
                }
                return;
            case 12:
                androidx.activity.q_2.a((androidx.activity.q_2) this.target);
                return;
            case 13:
                loadEmojiFonts();
                return;
            case 14:
                androidx.lifecycle.J_2 processLifecycleTracker = (androidx.lifecycle.J_2) this.target;
                runtime.Intrinsics.checkNotNullParameter(processLifecycleTracker, "this$0");
                int resumedCount = processLifecycleTracker.b;
                androidx.lifecycle.v_2 lifecycleRegistry = processLifecycleTracker.f;
                // A count of zero sets c and dispatches ON_PAUSE.
                if (resumedCount == 0) {
                    processLifecycleTracker.c = true;
                    lifecycleRegistry.e(androidx.lifecycle.m_2.ON_PAUSE);
                }
                // ON_STOP needs both a of zero and c set, and c may have been set by an earlier
                // run; after ON_STOP, d is set.
                if (processLifecycleTracker.a == 0 && processLifecycleTracker.c) {
                    lifecycleRegistry.e(androidx.lifecycle.m_2.ON_STOP);
                    processLifecycleTracker.d = true;
                    return;
                }
                return;
            case 15:
                MessageDialog alertDialogFragment = (MessageDialog) this.target;
                // Does nothing unless the fragment is added and has a root view, so no dialog view
                // is touched otherwise.
                if (!alertDialogFragment.isAdded() || alertDialogFragment.getRootView() == null) {
                    return;
                }
                alertDialogFragment.updateViews();
                if (!TextUtils.isEmpty(null)) {
                    EditText inputView = alertDialogFragment.getInputView();
                    dialog.AlertDialog alertDialog = (dialog.AlertDialog) alertDialogFragment.getAlertDialog();
                    Button positiveButton = alertDialog != null ? alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
                    ButtonEnableWatcher buttonEnableWatcher = alertDialogFragment.callbackHolder;
                    if (buttonEnableWatcher != null) {
                        inputView.removeTextChangedListener(buttonEnableWatcher);
                    }
                    if (positiveButton != null) {
                        boolean noInputText = TextUtils.isEmpty(alertDialogFragment.inputText);
                        boolean enabled = false;
                        if (noInputText) {
                            if (!TextUtils.isEmpty(inputView.getText())) {
                                enabled = inputView.getText().length() > 0;
                            }
                        } else {
                            enabled = alertDialogFragment.inputHint.length() > 0;
                        }
                        positiveButton.setEnabled(enabled);
                        if (inputView != null) {
                            alertDialogFragment.callbackHolder = new ButtonEnableWatcher(alertDialogFragment, positiveButton);
                            inputView.addTextChangedListener(alertDialogFragment.callbackHolder);
                        }
                    }
                }
                EditText inputField = alertDialogFragment.getInputView();
                // The keyboard is toggled only when an input field exists, its text is empty and
                // hasInput is set.
                if (inputField == null || !TextUtils.isEmpty(inputField.getText()) || !alertDialogFragment.hasInput) {
                    return;
                }
                Context dialogContext = alertDialogFragment.getContext();
                // Without a context no input method service can be reached, so the keyboard step
                // is skipped.
                if (dialogContext != null) {
                    ((InputMethodManager) dialogContext.getSystemService("input_method")).toggleSoftInput(2, 2);
                    return;
                }
                return;
            case 16:
                ((com.google.android.material.timepicker.e_2) this.target).m();
                return;
            case 17:
                TestManager.runScheduled((TestManager) this.target);
                return;
            case 18:
                QPackageImpl.saveUnchecked((QPackageImpl) this.target);
                return;
            case 19:
                ((Toast) this.target).cancel();
                return;
            case 20:
                ViewNotification viewNotification = (ViewNotification) this.target;
                Notifier notifier = (Notifier) viewNotification.notifier;
                // With no notifier nothing is shown; otherwise the target and view are passed with
                // true as the last argument.
                if (notifier != null) {
                    notifier.show((Target) viewNotification.target, (View) viewNotification.view, true);
                    return;
                }
                return;
            case 21:
                SlideState slideState = (SlideState) this.target;
                // The settling flag is cleared first, so a later request can see that no settle is
                // pending.
                slideState.settling = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) slideState.behavior;
                DragHelper dragHelper = sideSheetBehavior.u;
                // While the drag helper still has motion to apply, settle() is called again with
                // the same target state to continue; once motion ends, x() is called with the
                // target state only when t is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    slideState.settle(slideState.targetState);
                    return;
                } else {
                    if (sideSheetBehavior.t == 2) {
                        sideSheetBehavior.x(slideState.targetState);
                        return;
                    }
                    return;
                }
            case 22:
                ((IconDelegate) this.target).updateState(true);
                return;
            case 23:
                TapTracker tapTracker = (TapTracker) this.target;
                // The popup's current visibility is passed to updateState and then stored in
                // popupShown, so the saved flag matches what was applied.
                boolean popupShowing = tapTracker.dropdownView.isPopupShowing();
                tapTracker.updateState(popupShowing);
                tapTracker.popupShown = popupShowing;
                return;
            case 24:
                ((TextInputLayout) this.target).d.requestLayout();
                return;
            default:
                // Default case for every kind not listed above.
                ToggleState toggleState = (ToggleState) this.target;
                boolean active = toggleState.active;
                // active can only stay true or become false: true with blocked true gives false,
                // and false stays false whatever blocked is.
                toggleState.active = active && !toggleState.blocked;
                return;
        }
    }
}
