/*
 * Bundles many small, unrelated jobs into one Runnable: a constructor stores a target object and
 * an integer kind, and run() switches on the kind, casts the target to the class that kind expects
 * and performs one step on it. The kinds cover backoff-gated fetching, placeholder images, worker
 * execution, upload setup, backgrounding, wake-lock timeouts, bottom-sheet settling, auto-scroll
 * frames, channel idle handling, socket shutdown and limit growth. A kind outside 0 to 28 goes to
 * the default branch. A target whose class does not match its kind fails with ClassCastException
 * at the cast.
 */
package app.dispatch;

import analytics.ActivityMonitor;
import analytics.AppPreferences;
import analytics.AppServices;
import analytics.BackgroundEvent;
import analytics.DataSource;
import analytics.DiagnosticLog;
import analytics.EventLogger;
import analytics.LongPreference;
import analytics.SessionTracker;
import analytics.UploadDatabase;
import analytics.UploadFilter;
import analytics.UploadManager;
import analytics.UploadRouter;
import analytics.UploadRunner;
import analytics.UploadSettings;
import analytics.UploadState;
import analytics.UploadValidator;
import analytics.UploadWatcher;
import analytics.ValueUpdate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.lifecycle.A_2;
import androidx.work.Worker;

import buffers.DataBuffer;
import buffers.DataSink;

import cache.PeriodBooleanCache;

import com.google.android.gms.common.api.internal.E_2;
import com.google.android.gms.common.internal.J_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crash.FirebaseCrash;

import compat.ViewRegistry;

import continuations.IndexedContinuation;
import continuations.PairedTaskContinuation;

import dialog.AlertDialogBuilder;

import app.ui.Downloader;

import drag.DragHelper;

import holder.ComponentHolder;

import links.ChannelRef;

import provider.TaskProvider;

import rpc.CallbackRunner;
import rpc.ChannelTask;
import rpc.ClientTransport;
import rpc.DelayedTransport;
import rpc.DrainTask;
import rpc.ExitIdleTask;
import rpc.GrowingLimit;
import rpc.GuardedRunnable;
import rpc.ListenerTask;
import rpc.RetryingStream;
import rpc.RpcChannel;
import rpc.StreamTask;
import rpc.Subchannel;
import rpc.SubchannelHolder;
import rpc.SubchannelTask;
import rpc.Substream;
import rpc.SubstreamTask;

import rpcapi.CallStatus;
import rpcapi.ChannelState;
import rpcapi.HeaderKey;

import scroll.AutoScroller;
import scroll.ScrollAnimator;

import sheet.SettleTracker;

import time.DefaultClock;

import trace.TraceImpl;
import trace.Tracer;

import tracking.UsageTracker;

import transport.AsyncWriter;
import transport.SocketTransport;
import transport.TransportListener;
import transport.TransportTask;

import ui.ImageLoadTask;
import app.ui.ImageLoader;

import wakelock.ManagedWakeLock;

import work.WorkResult;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

// Runs one of several small tasks on its target, chosen by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Object the chosen job acts on; run() casts it per kind, so its class must match the kind
     * given at construction.
     */
    public final Object target;
    /**
     * Selector for the switch in run(); values 0 through 28 have their own cases and every other
     * value reaches the default branch.
     */
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            // Defers to a retry while the stored backoff has not expired; otherwise fetches two
            // tasks, waits for both and chains continuations on the manager's scheduler.
            case 0 -> {
                ConnectionManager executor = (ConnectionManager) target;
                // When the manager reports it cannot connect, this case does nothing at all.
                if (executor.canConnect()) {
                    ExpiringValue expiringValue = executor.backoffStore.read();
                    executor.clock.getClass();
                    // Wall-clock time is read directly here; the clock object above is only
                    // touched by getClass, which throws if it is null.
                    long epochMillis = System.currentTimeMillis();
                    Date now = new Date(epochMillis);
                    // Example: with an expiration of 5000 ms and now at 4999 ms, before() is true
                    // and only a retry is scheduled; at exactly 5000 ms before() is false and the
                    // fetch goes ahead.
                    if (now.before(expiringValue.expiration)) {
                        executor.scheduleRetry();
                    } else {
                        Task primary;
                        Task secondary;
                        primary = ((TaskProvider) executor.taskProvider).primaryTask();
                        secondary = ((TaskProvider) executor.taskProvider).secondaryTask();
                        // whenAllComplete finishes once both tasks finish, whether they succeed or
                        // fail, so the continuation gets both task objects and has to inspect
                        // their outcomes itself.
                        Task combined = Tasks.whenAllComplete(primary, secondary).continueWithTask(
                                executor.scheduler,
                                new PairedTaskContinuation(
                                        executor,
                                        primary, secondary,
                                        2
                                )
                        );
                        // A second wait wraps the combined task, so the follow-up continuation
                        // runs on the same scheduler after it finishes, whatever its outcome.
                        Tasks.whenAllComplete(combined).continueWith(
                                executor.scheduler,
                                new IndexedContinuation(
                                        5,
                                        executor,
                                        combined
                                )
                        );
                    }
                }
            }
            // Shows the loader's placeholder bitmap unless a request exists and is ready, then
            // lets any request apply itself to the destination.
            case 1 -> {
                ImageLoadTask task = (ImageLoadTask) target;
                ImageLoader imageLoader = (ImageLoader) task.loader;
                PeriodBooleanCache dest = (PeriodBooleanCache) task.destination;
                AlertDialogBuilder request = (AlertDialogBuilder) task.request;
                Downloader callback = ImageLoader.DEFAULT_DOWNLOADER;
                imageLoader.getClass();
                // A null request and one that is not ready both land here; the placeholder is
                // skipped when either the destination view or the bitmap is null.
                if (request == null || !request.isReady()) {
                    ImageView dest1 = (ImageView) dest.second;
                    if (dest1 != null) {
                        Bitmap bitmap = imageLoader.loadingBitmap;
                        if (bitmap != null) {
                            dest1.setImageBitmap(bitmap);
                        }
                    }
                }
                // Runs for ready and unready requests alike, after any placeholder has been set.
                if (request != null) {
                    request.applyTo(dest, false);
                }
            }
            case 2 -> {
                Worker worker = (Worker) target;
                // Any Throwable from the call, errors included, is caught and passed on instead of
                // escaping the executing thread.
                try {
                    WorkResult result = worker.f();
                    worker.e.j(result);
                } catch (Throwable throwable) {
                    worker.e.k(throwable);
                }
            }
            // Produced by the constructor that takes an UploadRunner; it just delegates to that
            // runner's manager.
            case 3 -> {
                final var executor = (UploadRunner) target;
                executor.manager.runUploads();
            }
            // Handles the app going to the background: makes the monitor ready, logs, sets the
            // backgrounded preference, closes session timing and logs an automatic event.
            case 4 -> {
                BackgroundEvent executor = (BackgroundEvent) target;
                ComponentHolder holder = executor.holder;
                ((ActivityMonitor) holder.component).ensureReady();
                ActivityMonitor monitor = (ActivityMonitor) holder.component;
                DiagnosticLog log = ((AppServices) monitor.app).logger;
                // The logger is checked before use; the same pattern comes before the preferences
                // and the event logger.
                AppServices.checkLogger(log);
                log.info.log("Application going to the background");
                AppServices services = (AppServices) monitor.app;
                AppPreferences preferences = services.preferences;
                AppServices.checkPreferences(preferences);
                preferences.backgrounded.set(true);
                // The bundle stays empty and is sent with the event whether or not the session
                // branch runs.
                Bundle bundle = new Bundle();
                // When session tracking is not skipped, the pending timer is cancelled before the
                // session update records the elapsed time, so it cannot fire afterwards.
                if (!services.config.shouldSkipSession()) {
                    SessionTracker tracker = monitor.sessionTracker;
                    tracker.timer.cancel();
                    tracker.update(false, false, executor.elapsedMillis);
                }
                EventLogger eventLogger = services.eventLogger;
                AppServices.checkEventLogger(eventLogger);
                // The event carries the target's own timestamp instead of reading the clock here.
                eventLogger.logEvent("auto", "_ab", bundle, executor.timestampMillis);
            }
            // Sets up the upload manager on its scheduler thread: builds the components in a fixed
            // order, logs a count mismatch, marks it ready, loads the database, records the
            // first-open time once and starts uploads.
            case 5 -> {
                UploadManager executor = (UploadManager) target;
                // The thread check comes first, so all of the setup below runs on the scheduler's
                // thread.
                executor.scheduler().checkOnThread();
                // Each component is built from the manager and initialized before it is assigned
                // to its manager field.
                executor.watcher = new UploadWatcher(executor);
                UploadDatabase database = new UploadDatabase(executor);
                database.initialize();
                executor.database = database;
                UploadSettings settings = executor.settings();
                DataSource source = executor.source;
                J_2.i(source);
                settings.source = source;
                UploadState state = new UploadState(executor);
                state.initialize();
                executor.state = state;
                UploadFilter filter = new UploadFilter(executor);
                filter.initialize();
                executor.filter = filter;
                UploadRouter router = new UploadRouter(executor, 1);
                router.initialize();
                executor.router = router;
                UploadValidator validator = new UploadValidator(executor);
                validator.initialize();
                executor.validator = validator;
                executor.runner = new UploadRunner(executor);
                // A mismatch is only logged along with both counts; setup carries on and ready is
                // still set to true.
                if (executor.initializedCount != executor.expectedCount) {
                    DiagnosticLog logger = executor.logger();
                    Integer initialized = executor.initializedCount;
                    Integer expected = executor.expectedCount;
                    logger.error.logValues(initialized, expected, "Not all upload components initialized");
                }
                executor.ready = true;
                executor.scheduler().checkOnThread();
                database = executor.database;
                UploadManager.checkReady(database);
                database.load();
                state = executor.state;
                LongPreference storedTime = state.firstOpenTime;
                long firstOpen = storedTime.get();
                // A stored 0 means no first-open time has been recorded, so the current wall-clock
                // millis are saved; later runs read a nonzero value and leave it alone.
                if (firstOpen == 0) {
                    LongPreference preference = executor.state.firstOpenTime;
                    ((DefaultClock) executor.clock()).getClass();
                    firstOpen = System.currentTimeMillis();
                    preference.set(firstOpen);
                }
                // Uploads start only after all setup and the first-open check have finished.
                executor.runUploads();
            }
            // Timeout handler for a wake lock: under the lock object, a lock that is still held is
            // logged and force-released.
            case 6 -> {
                final var executor = (ManagedWakeLock) target;
                Object lock;
                lock = executor.lock;
                synchronized (lock) {
                    if (executor.isHeld()) {
                        Log.e(
                                "WakeLock",
                                (String.valueOf(executor.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"))
                        );
                        executor.forceRelease();
                        // If it is still held after the forced release, the count is set to 1 and
                        // release() is called once more.
                        if (executor.isHeld()) {
                            executor.count = 1;
                            executor.release();
                        }
                    }
                }
            }
            // Blocks the running thread for up to 20000 ms, which is 20 seconds; an interruption
            // is only logged.
            case 7 -> {
                final var executor = (FirebaseCrash) target;
                executor.getClass();
                try {
                    executor.f.await(20000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException exception) {
                    Log.e("FirebaseCrash", "Failed waiting for crash api to load.", exception);
                }
            }
            // One settling step for a bottom sheet: pending is cleared first, then it settles
            // again while the drag helper keeps settling, or failing that applies the target state
            // under a further check on the behavior.
            case 8 -> {
                final var executor = (SettleTracker) target;
                executor.pending = false;
                BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) executor.behavior;
                DragHelper dragHelper = sheetBehavior.Y;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    executor.settle(executor.targetState);
                } else if (sheetBehavior.X == 2) {
                    sheetBehavior.H(executor.targetState);
                }
            }
            // One frame of auto-scrolling the list; each frame posts itself again until one of the
            // early returns ends the loop.
            case 9 -> {
                final var scroller = (AutoScroller) target;
                if (!scroller.animating) {
                    return;
                }
                ScrollAnimator animator = scroller.animator;
                // A reset restarts the ramp: start and last time become now, stopTime -1 means no
                // stop has been requested, and stopValue is set to 0.5.
                if (scroller.needsReset) {
                    scroller.needsReset = false;
                    animator.getClass();
                    long startTime = animator.startTime = AnimationUtils.currentAnimationTimeMillis();
                    animator.stopTime = -1L;
                    animator.lastTime = startTime;
                    animator.stopValue = 0.5F;
                }
                // && binds tighter than ||, so the run ends either when a requested stop is older
                // than its ramp-down or when the scroller no longer wants to animate; e.g.
                // stopTime 1000 with rampDown 500 ends at any time after 1500.
                if (animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration || !scroller.shouldAnimate()) {
                    scroller.animating = false;
                    return;
                }
                View view = scroller.target;
                // A synthetic ACTION_CANCEL is sent once, so the view abandons any touch gesture
                // in progress before the list scrolls.
                if (scroller.needsCancel) {
                    scroller.needsCancel = false;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    MotionEvent e = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                    view.onTouchEvent(e);
                    e.recycle();
                }
                // lastTime 0 means start never ran, since a reset sets it to the current time.
                if (animator.lastTime == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                float value = animator.valueAt(currentAnimationTimeMillis);
                long elapsedTime = currentAnimationTimeMillis - animator.lastTime;
                animator.lastTime = currentAnimationTimeMillis;
                // value*4 - 4*value² is 0 at 0 and at 1 and peaks at 1 when value is 0.5; e.g.
                // value 0.5, 16 ms elapsed and velocity 2 give (int)(16*1*2) = 32.
                int delta = (int) (elapsedTime * (value * 4.0F + -4.0F * value * value) * animator.velocity);
                final var listView = scroller.listView;
                listView.scrollListBy(delta);
                WeakHashMap views = ViewRegistry.views;
                // Posting this same runnable again schedules the next frame.
                view.postOnAnimation(this);
            }
            // Runs the guarded body inside a trace section; any Throwable, including one rethrown
            // below, goes to fail(), so the target must also be a TransportTask.
            case 10 -> {
                GuardedRunnable executor = (GuardedRunnable) target;
                try {
                    Tracer.begin();
                    TraceImpl impl;
                    try {
                        impl = Tracer.instance;
                        impl.getClass();
                        executor.body.invoke();
                    } catch (final Throwable throwable1) {
                        // A failure while touching the tracer after the body failed is attached as
                        // suppressed, so the body's Throwable is still the one rethrown.
                        try {
                            Tracer.instance.getClass();
                        } catch (final Throwable throwable2) {
                            throwable1.addSuppressed(throwable2);
                        }
                        throw throwable1;
                    }
                    impl.getClass();
                } catch (final Throwable throwable) {
                    ((TransportTask) executor).fail(throwable);
                }
            }
            case 11 -> {
                final var executor = (CallbackRunner) target;
                executor.owner.runPending();
            }
            case 12 -> {
                final var executor = (ListenerTask) target;
                executor.listener.onReady();
            }
            // Clears the subchannel's pending handle and transport, then shuts that transport down
            // with UNAVAILABLE.
            case 13 -> {
                SubchannelTask executor = (SubchannelTask) target;
                Subchannel subchannel = (Subchannel) executor.owner;
                // The transport is kept in a local before the fields are nulled, so it can still
                // be shut down afterwards.
                ClientTransport transport = subchannel.pendingTransport;
                subchannel.pendingHandle = null;
                subchannel.pendingTransport = null;
                transport.shutdown(CallStatus.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"));
            }
            case 14 -> {
                ChannelRef executor = (ChannelRef) target;
                final var ex = (RpcChannel) executor.channel;
                ex.exitIdleMode();
            }
            // Idle transition: with no balancer nothing happens; otherwise the channel resets, the
            // delayed transport drops its picker and the state becomes IDLE, and if either
            // candidate transport is still in use the channel leaves idle again at once.
            case 15 -> {
                final var ex = (RpcChannel) target;
                if (ex.balancer == null) {
                    return;
                }
                ex.reset(true);
                Object[] candidates = new Object[2];
                DelayedTransport delayed = ex.delayedTransport;
                delayed.updatePicker(null);
                ex.channelLogger.log(2, "Entering IDLE state");
                ChannelState idle = ChannelState.IDLE;
                ex.stateTracker.setState(idle);
                candidates[0] = ex.primaryTransport;
                candidates[1] = delayed;
                UsageTracker tracker = ex.usageTracker;
                tracker.getClass();
                // Stops at the first candidate in use, so exitIdleMode is called at most once.
                for (int i = 0; i < 2; i++) {
                    Object candidate = candidates[i];
                    if (((Set) tracker.inUse).contains(candidate)) {
                        ex.exitIdleMode();
                        return;
                    }
                }
            }
            case 16 -> {
                final var ex = (ChannelTask) target;
                RpcChannel channel = ex.channel;
                // The thread check requires the channel's sync context; resolution is refreshed
                // only while the channel is active.
                channel.syncContext.checkThread();
                if (channel.active) {
                    channel.resolver.refresh();
                }
            }
            case 17 -> {
                final var ex = (ExitIdleTask) target;
                ex.channel.exitIdleMode();
            }
            // Does not shut the subchannel down directly; it queues a kind-18 SubchannelTask
            // carrying the shutdown status on the subchannel's own executor.
            case 18 -> {
                final var ex = (SubchannelHolder) target;
                Subchannel subchannel = ex.subchannel;
                CallStatus status = RpcChannel.SHUTDOWN_STATUS;
                subchannel.getClass();
                SubchannelTask task = new SubchannelTask(18, subchannel, status);
                subchannel.syncExecutor.execute(task);
            }
            case 19 -> {
                final var ex = (StreamTask) target;
                ex.stream.drain();
            }
            case 20 -> {
                final var ex = (RetryingStream) target;
                // A cancelled stream never passes readiness on to its listener.
                if (!ex.cancelled) {
                    ex.listener.onReady();
                }
            }
            case 21 -> {
                final var ex = (SubstreamTask) target;
                RetryingStream stream = (RetryingStream) ex.holder.owner;
                Substream substream = ex.substream;
                HeaderKey retryKey = RetryingStream.RETRY_KEY;
                // Commits the task's substream on the retrying stream that owns it.
                stream.commit(substream);
            }
            case 22 -> {
                final var ex = (DrainTask) target;
                ex.process();
            }
            // Shuts a socket writer down in three independent steps: flush the buffered bytes,
            // close the sink, then close the socket. Each step has its own catch, so one
            // IOException does not stop the rest, and every failure goes to the listener cast as a
            // SocketTransport.
            case 23 -> {
                final var ex = (AsyncWriter) target;
                try {
                    // keeps the IOException catch below legal
                    if (false) {
                        throw (IOException) null;
                    }
                    DataSink sink = ex.sink;
                    if (sink != null) {
                        DataBuffer buffer = ex.buffer;
                        long size = buffer.size;
                        // Only a nonempty buffer is written; a size of 0 skips the write.
                        if (size > 0L) sink.write(buffer, size);
                    }
                } catch (IOException exception) {
                    ((SocketTransport) ex.listener).onException(exception);
                }

                DataBuffer buffer = ex.buffer;
                TransportListener listener = ex.listener;
                buffer.getClass();

                try {
                    // keeps the IOException catch below legal
                    if (false) {
                        throw (IOException) null;
                    }
                    DataSink sink = ex.sink;
                    if (sink != null) {
                        sink.close();
                    }
                } catch (IOException exception) {
                    ((SocketTransport) listener).onException(exception);
                }

                try {
                    Socket socket = ex.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException exception) {
                    ((SocketTransport) listener).onException(exception);
                }
            }
            case 24 -> {
                final var ex = (ValueUpdate) target;
                long nextValue = ex.value;
                // doubles the limit unless another thread already changed it
                long newValue = Math.max(2L * nextValue, nextValue);
                GrowingLimit limit = (GrowingLimit) ex.target;
                // Compares with the value captured in the task: seen 100 and current 100 gives 200
                // plus a warning; if current is already 200, nothing happens.
                if (limit.current.compareAndSet(nextValue, newValue)) {
                    Logger logger = GrowingLimit.logger;
                    Level level = Level.WARNING;
                    Object[] args = new Object[2];
                    Long boxed = newValue;
                    args[0] = limit.name;
                    args[1] = boxed;
                    logger.log(level, "Increased {0} to {1}", args);
                }
            }
            // Starts the reader on the transport's executor, then under the lock lifts the stream
            // limit to Integer.MAX_VALUE before processing pending work, so that work sees the
            // raised limit.
            case 25 -> {
                ((SocketTransport) target).getClass();
                ((SocketTransport) target).executor.execute(((SocketTransport) target).readerTask);
                synchronized (((SocketTransport) target).lock) {
                    ((SocketTransport) target).streamLimit = Integer.MAX_VALUE;
                    ((SocketTransport) target).processPending();
                }
                ((SocketTransport) target).getClass();
            }
            case 26 -> {
                DragHelper dragHelper = (DragHelper) target;
                dragHelper.setDragState(0);
            }
            case 27 -> {
                A_2 executor = (A_2) target;
                Object object;
                synchronized (executor.a_3) {
                    object = executor.f;
                    executor.f = A_2.k;
                }
                executor.j(object);
            }
            case 28 -> {
                final var executor = (com.bumptech.glide.g_2) target;
                executor.c.a(executor);
            }
            default -> (((E_2) target)).g();
        }
    }

    /**
     * Always builds a kind-3 runnable for the given runner; the flag does not affect the kind or
     * the target.
     */
    public DispatchRunnable(UploadRunner runner, boolean flag) {
        kind = 3;
        target = runner;
    }

    public DispatchRunnable(final Object executor, int type) {
        kind = type;
        target = executor;
    }

    /**
     * Same as the two-argument constructor with the arguments in a different order; the third
     * argument is not stored.
     */
    public DispatchRunnable(final int type, final Object executor, final Object ignored) {
        kind = type;
        target = executor;
    }
}
