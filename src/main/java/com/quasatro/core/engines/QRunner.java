/*
 * QRunner prepares and runs one quiz package at a time and reports each stage to listeners. A uri
 * and optional key are decoded into a QPackage, a Questionnaire is loaded from it, and a
 * TestManager is built from it, either fresh or restored from a CopySheet. The runner then passes
 * the test's callbacks on to the registered StateListeners. Prepare and prepared notices are
 * posted through a RunnableDispatcher, while test callbacks are relayed on the thread that
 * delivers them. runningQPackage and testManager are the shared state: preparing sets them, the
 * controls act only when a manager exists, and cancel clears both.
 */
package com.quasatro.core.engines;

import android.support.v4.media.session.TextUtil;

import com.quasatro.core.entities.CopySheet;
import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.entities.Test;
import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.interfaces.ResultListener;
import com.quasatro.core.interfaces.RunnableDispatcher;
import com.quasatro.core.io.QException;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.io.QcmFile;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.CopySheetUtils;
import com.quasatro.core.utils.UriKeyPair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class can be used as a {@link com.quasatro.core.engines.TestManager.TestStateListener}
 */
@SuppressWarnings("ALL")
public class QRunner implements TestManager.TestStateListener {
    /**
     * The EVENT_ codes are what EventDispatchCanceledListeners receive when a StateListener
     * returns true and so stops the rest of the listeners seeing that event. Each notifier passes
     * its own code: pause reports EVENT_START_PAUSED and resume reports EVENT_START_RESUME.
     */
    public static final int EVENT_RUNNER_PREPARE = 0;
    public static final int EVENT_RUNNER_PREPARED = 1;
    public static final int EVENT_START_RUNNING = 2;
    public static final int EVENT_RUNNER_TIME_TICK = 3;
    public static final int EVENT_FINISH_RUNNING = 4;
    public static final int EVENT_EXERCISE_SELECTED = 5;
    public static final int EVENT_RUNNER_RESET = 6;
    public static final int EVENT_RUNNER_TIME_OUT = 7;
    public static final int EVENT_RUNNER_CANCELED = 8;
    public static final int EVENT_START_RESUME = 9;
    public static final int EVENT_START_PAUSED = 10;
    /**
     * Reads the package from the uri via Quasatro.read and unlocks it with the pair's key; the
     * synchronous prepare path and prepareAsync overloads given a null decoder both fall back to
     * this.
     */
    public static final Decoder<QcmFile, UriKeyPair> DEFAULT_URI_DECODER = QRunner::decodeQcmFile;
    /**
     * Takes the questionnaire stored inside the package itself; useQuestionnaireLoader(null) puts
     * this loader back.
     */
    public static final QuestionnaireLoader DEFAULT_QUESTIONNAIRE_LOADER = new QuestionnaireLoader() {
        @Override
        public Questionnaire onLoadQuestionnaire(QPackage pack) {
            return pack.getQuestionnaire();
        }
    };
    /**
     * Shared runner created lazily by getInstance; no constructor is declared, so other instances
     * can still be made with new.
     */
    static QRunner instance;
    /**
     * Although the list is synchronized, compound steps such as contains-then-add and
     * size-then-toArray also lock on it, so each of those steps runs as one unit against the
     * others.
     */
    final List<StateListener> stateListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * A plain list; every access below holds its monitor explicitly.
     */
    final List<EventDispatchCanceledListener> eventDispatchCanceledListeners = new ArrayList<>();
    QuestionnaireLoader questionnaireLoader = DEFAULT_QUESTIONNAIRE_LOADER;
    /**
     * Used by prepare(String, ...), prepareAsync(String) and prepareAsync(String, est). The longer
     * prepareAsync overloads take their own decoder instead.
     */
    Decoder<? extends QPackage, UriKeyPair> uriDecoder = DEFAULT_URI_DECODER;
    /**
     * Set by internalPrepare before the questionnaire is loaded, so a failed load still leaves it
     * set and the error result carries it; cancel resets it to null.
     */
    QPackage runningQPackage;
    /**
     * Only the prepare and prepared notices go through this dispatcher; test callbacks do not.
     */
    RunnableDispatcher runnableDispatcher = Quasatro.getDefaultRunnableDispatcher();
    /**
     * Null until internalPrepare builds it; cancel destroys it and sets it back to null.
     */
    TestManager testManager;

    public static QRunner getInstance() {
        if (instance == null)
            instance = new QRunner();
        return instance;
    }

    /**
     * The decoder of prepareAsync(QPackage, ...): the package is handed back as is, without
     * reading the uri.
     */
    public static QPackage selectPackage(QPackage pack, UriKeyPair uriKeyPair) {
        return pack;
    }

    /**
     * Any exception from reading or unlocking propagates to the caller's catch, which turns it
     * into an error PrepareResult rather than throwing.
     */
    static QcmFile decodeQcmFile(UriKeyPair uriKeyPair) throws QException, UnsupportedEncodingException {
        QcmFile qpack = Quasatro.read(uriKeyPair.getUriString());
        // the protection is only opened when a key is given
        if (!TextUtil.isEmpty(uriKeyPair.getKey()))
            qpack.openEncryptionProtection(uriKeyPair.getKey());
        return qpack;
    }

    /**
     * Listeners see onRunnerPrepare in list order. The first one that returns true stops delivery
     * to the rest and triggers EVENT_RUNNER_PREPARE. A null array means no listener is registered.
     */
    private void notifyRunnerPrepare(final String uriString) {
        StateListener[] listeners = collectRunStateListener();
        if (listeners != null) {
            for (StateListener listener : listeners)
                if (listener.onRunnerPrepare(uriString)) {
                    notifyEventDispatchCanceled(EVENT_RUNNER_PREPARE);
                    break;
                }
        }
    }

    /**
     * The copy is taken under the lock, so callbacks can register or unregister during the loop
     * without a ConcurrentModificationException. Null rather than an empty array is returned when
     * the list is empty.
     */
    private EventDispatchCanceledListener[] collectEventDispatchCanceledListener() {
        EventDispatchCanceledListener[] liss = null;
        synchronized (eventDispatchCanceledListeners) {
            if (eventDispatchCanceledListeners.size() > 0) {
                liss = new EventDispatchCanceledListener[eventDispatchCanceledListeners.size()];
                eventDispatchCanceledListeners.toArray(liss);
            }
        }
        return liss;
    }

    /**
     * Takes a snapshot for the same reason as the collector above. It matters here because the
     * listener added by prepareAsync removes itself from inside its own callback.
     */
    private StateListener[] collectRunStateListener() {
        StateListener[] rsls = null;
        synchronized (stateListeners) {
            if (stateListeners.size() > 0) {
                rsls = new StateListener[stateListeners.size()];
                stateListeners.toArray(rsls);
            }
        }
        return rsls;
    }

    /**
     * The result carries runningQPackage. If decoding failed before internalPrepare ran, that is
     * the previously prepared package, or null if none was prepared.
     */
    private void dispatchError(Throwable error) {
        PrepareResult preparedEvent = new PrepareResult(runningQPackage, error);
        dispatchPrepareResult(preparedEvent);
    }

    /**
     * The manager argument is not put into the result; listeners reach it through
     * getTestManager().
     */
    private void dispatchPrepared(QPackage pack, TestManager tm) {
        PrepareResult preparedEvent = new PrepareResult(pack, null);
        dispatchPrepareResult(preparedEvent);
    }

    /**
     * The synchronous prepare chain runs everything on the calling thread and reports failures as
     * error PrepareResults instead of throwing them.
     */
    public final void prepare(String uriString) {
        prepare(uriString, (String) null);
    }

    public final void prepare(String uriString, String k) {
        prepare(uriString, k, null);
    }

    /**
     * Decoding happens before prepare(pack, ...) calls dispatchPrepare, so on this path
     * onRunnerPrepare is posted only after a successful decode. A decode failure produces an error
     * result with no prepare notice before it.
     */
    public final void prepare(String uriString, String k, Test.ExerciseSubmissionType est) {
        try {
            prepare(uriDecoder.decode(new UriKeyPair(uriString, k)), est);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError(e);
        }
    }

    public final void prepare(QPackage pack, Test.ExerciseSubmissionType est) {
        prepare(pack, est, null);
    }

    /**
     * pack must be non-null, since its uri is read first. A non-null cs restores a saved test
     * instead of starting a new one.
     */
    public final void prepare(QPackage pack, Test.ExerciseSubmissionType est, CopySheet cs) {
        dispatchPrepare(pack.getUriString());
        internalPrepare(pack, est, cs);
    }

    /**
     * The lambda ignores the uri and key and returns the given package, so decoding is skipped
     * while the thread still follows the usual steps.
     */
    public Thread prepareAsync(QPackage pack) {
        return prepareAsync(pack, (Test.ExerciseSubmissionType) null);
    }

    public Thread prepareAsync(QPackage pack, Test.ExerciseSubmissionType est) {
        return prepareAsync(pack.getUriString(), (String) null, est, (CopySheet) null, uriKeyPair -> pack);
    }

    /**
     * Uses the configured uriDecoder field, like the synchronous path.
     */
    public Thread prepareAsync(String uriString) {
        return prepareAsync(uriString, null, null, (CopySheet) null, uriDecoder);
    }

    public Thread prepareAsync(String uriString, Test.ExerciseSubmissionType est) {
        return prepareAsync(uriString, (String) null, est, (CopySheet) null, uriDecoder);
    }

    public Thread prepareAsync(String uriString, String k) {
        return prepareAsync(uriString, k, null);
    }

    public Thread prepareAsync(String uriString, String k, Test.ExerciseSubmissionType est) {
        return prepareAsync(uriString, k, est, (CopySheet) null);
    }

    /**
     * A null decoder here means DEFAULT_URI_DECODER inside the thread, not the uriDecoder field
     * set by useUriDecoder.
     */
    public Thread prepareAsync(String uriString, String k, Test.ExerciseSubmissionType est, final CopySheet cs) {
        return prepareAsync(uriString, k, est, cs, (Decoder<? extends QPackage, UriKeyPair>) null);
    }

    public Thread prepareAsync(String uriString, String k, Test.ExerciseSubmissionType est, final CopySheet cs, Decoder<? extends QPackage, UriKeyPair> d) {
        return prepareAsync(uriString, k, est, cs, d, null);
    }

    /**
     * Starts and returns a loader thread that posts the prepare notice, decodes, optionally hands
     * the package to onPrepareQpack, and then runs internalPrepare. Interruption is checked only
     * between the first steps, so a decode already in progress runs to its end. Any exception is
     * posted as an error PrepareResult.
     */
    public Thread prepareAsync(String uriString, String k, Test.ExerciseSubmissionType est, final CopySheet cs, Decoder<? extends QPackage, UriKeyPair> d, ResultListener<QPackage> onPrepareQpack) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final QPackage pack;
                try {
                    dispatchPrepare(uriString);
                    if (isInterrupted()) return;
                    final Decoder<? extends QPackage, UriKeyPair> decoder = d == null ? DEFAULT_URI_DECODER : d;
                    pack = decoder.decode(new UriKeyPair(uriString, k));
                    if (isInterrupted()) return;
                    // The callback gets the decoded package before runningQPackage is set or the
                    // questionnaire is loaded.
                    if (null != onPrepareQpack)
                        onPrepareQpack.onResult(pack);
                    internalPrepare(pack, est, cs);
                } catch (Exception e) {
                    dispatchError(e);
                }
            }
        };
        // stops the loading thread when the run ends, and removes itself once the preparation is done
        registerStateListener(new AbstractRunStateListener() {
            @Override
            public boolean onFinishRunning(QPackage qPackage, Test test) {
                thread.interrupt();
                unregisterStateListener(this);
                return false;
            }

            @Override
            public boolean onRunCanceled(QPackage qPackage, Test test) {
                thread.interrupt();
                unregisterStateListener(this);
                return false;
            }

            // This fires for any prepared result, including the aborted one posted by cancel. An
            // error result interrupts the thread, and in every case the listener removes itself.
            // If an earlier listener returns true first, this one is not reached and stays
            // registered.
            @Override
            public boolean onRunnerPrepared(final PrepareResult event) {
                if (event.hasError())
                    thread.interrupt();
                unregisterStateListener(this);
                return super.onRunnerPrepared(event);
            }
        });
        // The thread starts only after the listener is registered, so the listener is already in
        // place before the thread's first dispatch.
        thread.start();
        return thread;
    }

    public boolean registerEventDispatchCanceledListener(EventDispatchCanceledListener eventDispatchCanceledListener) {
        return registerEventDispatchCanceledListener(-1, eventDispatchCanceledListener);
    }

    /**
     * pos counts only when it lies from 0 to size-1; any other value, including -1 or size,
     * appends. With 3 listeners, pos 2 inserts before the third and pos 3 appends. Adding a
     * listener already in the list leaves it unchanged and returns false.
     */
    public boolean registerEventDispatchCanceledListener(int pos, EventDispatchCanceledListener eventDispatchCanceledListener) {
        synchronized (eventDispatchCanceledListeners) {
            if (!eventDispatchCanceledListeners.contains(eventDispatchCanceledListener)) {
                if (pos >= 0 && pos <= eventDispatchCanceledListeners.size() - 1)
                    eventDispatchCanceledListeners.add(pos, eventDispatchCanceledListener);
                else
                    eventDispatchCanceledListeners.add(eventDispatchCanceledListener);
                return true;
            }
        }
        return false;
    }

    public boolean registerStateListener(StateListener rsl) {
        return registerStateListener(rsl, -1);
    }

    /**
     * Same placement rule as for cancel-listeners; a null or already registered listener returns
     * false.
     */
    public boolean registerStateListener(StateListener rsl, int pos) {
        synchronized (stateListeners) {
            if (rsl != null && !stateListeners.contains(rsl)) {
                if (pos >= 0 && pos <= stateListeners.size() - 1)
                    stateListeners.add(pos, rsl);
                else
                    stateListeners.add(rsl);
                return true;
            }
        }
        return false;
    }

    public void release() {
        release(false);
    }

    /**
     * Calls cancel first, which may post an aborted PrepareResult, then releases the dispatcher.
     * With true it also empties both listener lists.
     */
    public void release(boolean removeStateListeners) {
        cancel();
        if (runnableDispatcher != null)
            runnableDispatcher.release();
        if (removeStateListeners) {
            synchronized (stateListeners) {
                stateListeners.clear();
            }
            synchronized (eventDispatchCanceledListeners) {
                eventDispatchCanceledListeners.clear();
            }
        }
    }

    public boolean reset() {
        return reset(null);
    }

    /**
     * Acts only while a test is running and passes the decoder, possibly null, to resetTest. Any
     * exception from resetTest is swallowed and shows up as a false return.
     */
    public boolean reset(Decoder<List<Qcm>, Questionnaire> decoder) {
        try {
            if (testManager != null && testManager.isTestRunning()) {
                testManager.resetTest(true, decoder);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean start() {
        return start(null);
    }

    /**
     * Acts only when a manager exists and is not already running. This runner is passed in as the
     * TestStateListener, so the test's callbacks come back to the onTest methods below.
     */
    public boolean start(Integer index) {
        if (testManager != null && !testManager.isTestRunning()) {
            return testManager.startTest(this, index);
        } else
            return false;
    }

    /**
     * Returns this so calls can be chained; null restores the default loader.
     */
    public QRunner useQuestionnaireLoader(QuestionnaireLoader loader) {
        if (loader == null) {
            questionnaireLoader = DEFAULT_QUESTIONNAIRE_LOADER;
            return this;
        }
        questionnaireLoader = loader;
        return this;
    }

    /**
     * Unlike setRunnableDispatcher, this swaps null for the default dispatcher and does not
     * forward the dispatcher to an existing TestManager.
     */
    public QRunner useRunnableDispatcher(RunnableDispatcher dispatcher) {
        this.runnableDispatcher = dispatcher == null ? Quasatro.getDefaultRunnableDispatcher() : dispatcher;
        return this;
    }

    public QRunner useUriDecoder(Decoder<? extends QPackage, UriKeyPair> decoder) {
        if (decoder == null) {
            uriDecoder = DEFAULT_URI_DECODER;
            return this;
        }
        uriDecoder = decoder;
        return this;
    }

    /**
     * Every cancel-listener receives the code; nothing here stops the loop early.
     */
    private void notifyEventDispatchCanceled(int eventCanceled) {
        EventDispatchCanceledListener[] liss = collectEventDispatchCanceledListener();
        if (liss != null) {
            for (EventDispatchCanceledListener cl : liss)
                cl.onEventDispatchCanceled(eventCanceled);
        }
    }

    /**
     * If a test is running it is aborted; otherwise an aborted PrepareResult is posted. That
     * result is built before the package is cleared, so it still carries it, and it makes a
     * pending prepareAsync thread interrupt itself. For example, calling cancel before any prepare
     * posts onRunnerPrepared with a null target and hasError() true, and returns false. In both
     * cases any manager is destroyed.
     */
    public synchronized boolean cancel() {
        boolean started = testManager != null && testManager.isTestRunning();
        final PrepareResult preparedEvent = new PrepareResult(runningQPackage, new RuntimeException("Runner has been aborted"));
        if (started) {
            testManager.abortCurrentTest();
            runningQPackage = null;
        } else {
            dispatchPrepareResult(preparedEvent);
            runningQPackage = null;
        }
        if (testManager != null) {
            testManager.destroyCurrentTest();
            testManager = null;
        }
        return started;
    }

    /**
     * The uri is captured now, but onRunnerPrepare runs wherever the dispatcher runs its tasks,
     * which need not be the calling thread.
     */
    public void dispatchPrepare(final String uriString) {
        Runnable prepareRunnable = () -> notifyRunnerPrepare(uriString);
        runnableDispatcher.dispatch(prepareRunnable, 0);
    }

    /**
     * The listener snapshot is taken when the runnable runs, not when it is posted, so listeners
     * added in between also receive the result.
     */
    public void dispatchPrepareResult(final PrepareResult preparedEvent) {
        Runnable preparedNotify = new Runnable() {
            @Override
            public void run() {
                StateListener[] liss = collectRunStateListener();
                if (liss == null)
                    return;
                for (StateListener lis : liss) {
                    if (lis.onRunnerPrepared(preparedEvent)) {
                        notifyEventDispatchCanceled(EVENT_RUNNER_PREPARED);
                        break;
                    }
                }
            }
        };
        runnableDispatcher.dispatch(preparedNotify, 0);
    }

    /**
     * Still returns the prepared package before start and after finish, until cancel clears it.
     */
    public QPackage getLastRunQPackage() {
        return runningQPackage;
    }

    /**
     * Null unless a test is currently running.
     */
    public QPackage getRunningQPackage() {
        return isRunning() ? runningQPackage : null;
    }

    public TestManager getTestManager() {
        return testManager;
    }

    public boolean isPaused() {
        return getTestManager() != null && getTestManager().isPaused();
    }

    /**
     * True as soon as internalPrepare has set the package, even if loading the questionnaire then
     * failed.
     */
    public boolean isPrepared() {
        return !(runningQPackage == null);
    }

    public boolean isRunning() {
        return testManager != null && testManager.isTestRunning();
    }

    /**
     * The steps run in a fixed order: set the package, load the questionnaire, build the manager,
     * post the prepared result. Any exception from the loader, the restore or the TestManager
     * constructor is posted as an error result that carries the package.
     */
    public final void internalPrepare(QPackage pack, Test.ExerciseSubmissionType est, CopySheet cs) {
        try {
            runningQPackage = pack;
            final Questionnaire questionnaire = questionnaireLoader.onLoadQuestionnaire(runningQPackage);
            if (cs != null) {
                // The est argument is not used in this branch; the restored test is built only
                // from the copy sheet and the questionnaire.
                Test test = CopySheetUtils.restoreAsTest(cs, questionnaire);
                testManager = new TestManager(test);
            } else
                testManager = new TestManager(questionnaire, est);
            dispatchPrepared(runningQPackage, testManager);
        } catch (Exception error) {
            error.printStackTrace();
            dispatchError(error);
        }
    }

    /**
     * Like the other callbacks below, this reports runningQPackage and the manager's current test
     * rather than the test argument. The first listener returning true stops the loop and reports
     * EVENT_RUNNER_CANCELED.
     */
    @Override
    public synchronized void onTestAborted(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && lis.onRunCanceled(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_RUNNER_CANCELED);
                break;
            }
    }

    /**
     * Passes the selected exercise and its index through to listeners; EVENT_EXERCISE_SELECTED is
     * reported if one returns true.
     */
    @Override
    public synchronized void onTestExerciseSelected(Test test, Exercise exercise, int index) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && testManager != null && lis.onRunningExerciseChanged(runningQPackage, testManager.getCurrentTest(), exercise, index)) {
                notifyEventDispatchCanceled(EVENT_EXERCISE_SELECTED);
                break;
            }
    }

    /**
     * Relays the end of the test; the listener added by prepareAsync uses this to interrupt its
     * loader thread.
     */
    @Override
    public synchronized void onTestFinish(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && testManager != null && lis.onFinishRunning(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_FINISH_RUNNING);
                break;
            }
    }

    /**
     * Not synchronized, unlike most callbacks here, so it does not wait for a cancel holding this
     * runner's monitor.
     */
    @Override
    public void onTestPaused(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && testManager != null && lis.onRunnerPaused(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_START_PAUSED);
                break;
            }
    }

    /**
     * Relays a reset; reports EVENT_RUNNER_RESET if a listener returns true.
     */
    @Override
    public synchronized void onTestReset(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && testManager != null && lis.onResetRunner(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_RUNNER_RESET);
                break;
            }
    }

    /**
     * Also unsynchronized; restoreInstanceStateAsync calls it directly to replay a resume.
     */
    @Override
    public void onTestResume(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && testManager != null && lis.onRunnerResume(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_START_RESUME);
                break;
            }
    }

    /**
     * Also requires runningQPackage to be non-null, so once cancel has cleared it no listener
     * hears a start.
     */
    @Override
    public synchronized void onTestStart(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (runningQPackage != null && lis != null && testManager != null && lis.onStartRunning(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_START_RUNNING);
                break;
            }
    }

    /**
     * Relays a time-out; reports EVENT_RUNNER_TIME_OUT if a listener returns true.
     */
    @Override
    public synchronized void onTestTimeOut(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && testManager != null && lis.onRunningTimeOut(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_RUNNER_TIME_OUT);
                break;
            }
    }

    /**
     * Relays each time tick; reports EVENT_RUNNER_TIME_TICK if a listener returns true.
     */
    @Override
    public synchronized void onTestTimeTick(Test test) {
        StateListener[] liss = collectRunStateListener();
        if (liss == null || liss.length == 0)
            return;
        for (StateListener lis : liss)
            if (lis != null && testManager != null && lis.onRunnerTimeTick(runningQPackage, testManager.getCurrentTest())) {
                notifyEventDispatchCanceled(EVENT_RUNNER_TIME_TICK);
                break;
            }
    }

    /**
     * Returns true when the pause request was passed to a running test, false when nothing is
     * running.
     */
    public boolean pause() {
        if (testManager != null && testManager.isTestRunning()) {
            testManager.pause();
            return true;
        }
        return false;
    }

    public void restoreInstanceState(Bundle inState) {
    }

    /**
     * Runs restoreInstanceState on a new thread. If a manager exists, it then replays a resume
     * event to listeners on that thread, without calling testManager.resume().
     */
    public Thread restoreInstanceStateAsync(final Bundle inState) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                restoreInstanceState(inState);
                if (testManager != null)
                    QRunner.this.onTestResume(testManager.getCurrentTest());
            }
        };
        thread.start();
        return thread;
    }

    public boolean resume() {
        if (testManager != null && testManager.isTestRunning()) {
            testManager.resume();
            return true;
        }
        return false;
    }

    public void saveInstanceState(Bundle outState) {
    }

    /**
     * Unlike pause and resume, this does not require a running test, only a manager; handling of
     * the index is left to selectExercise.
     */
    public void seekTo(int ithExercise) {
        if (testManager != null) {
            testManager.selectExercise(ithExercise);
        }
    }

    /**
     * Stores the dispatcher exactly as given, null included, and forwards it to the current
     * manager if there is one.
     */
    public void setRunnableDispatcher(RunnableDispatcher runnableDispatcher) {
        this.runnableDispatcher = runnableDispatcher;
        if (this.testManager != null)
            this.testManager.setRunnableDispatcher(runnableDispatcher);
    }

    /**
     * Finishes the running test, which is expected to lead to onTestFinish; returns false when
     * nothing is running.
     */
    public boolean stop() {
        if (testManager != null && testManager.isTestRunning()) {
            testManager.finishCurrentTest();
            return true;
        }
        return false;
    }

    public boolean unregisterEventDispatchCanceledListener(EventDispatchCanceledListener eventDispatchCanceledListener) {
        synchronized (eventDispatchCanceledListeners) {
            return eventDispatchCanceledListeners.remove(eventDispatchCanceledListener);
        }
    }

    /**
     * Clears only the state listeners, not the cancel-listeners, and returns how many there were
     * just before clearing.
     */
    public int unregisterListeners() {
        int size = stateListeners.size();
        stateListeners.clear();
        return size;
    }

    /**
     * A null listener returns false without touching the list.
     */
    public boolean unregisterStateListener(StateListener rsl) {
        synchronized (stateListeners) {
            return rsl != null && stateListeners.remove(rsl);
        }
    }

    /**
     * Called inside internalPrepare, so with prepareAsync it runs on the loader thread.
     */
    public interface QuestionnaireLoader {
        Questionnaire onLoadQuestionnaire(QPackage pack);
    }

    /**
     * Carries both outcomes of a preparation: a null error means success, otherwise the error says
     * why it failed.
     */
    public static class PrepareResult {
        final QPackage target;
        final Throwable error;

        public PrepareResult(QPackage target,
                             Throwable error) {
            this.target = target;
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }

        /**
         * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
         * assigns the result.
         */
        public <T extends QPackage> T getTarget() {
            return (T) target;
        }

        /**
         * Always false; an abort from cancel can only be seen as an error result.
         */
        public boolean hasBeenAborted() {
            return false;
        }

        public boolean hasError() {
            return error != null;
        }

        public boolean hasSucceed() {
            return error == null;
        }
    }

    /**
     * Each method returns whether the event is consumed: true stops delivery to later listeners
     * and notifies the cancel-listeners with that event's code.
     */
    public interface StateListener {
        boolean onFinishRunning(QPackage target, Test test);

        boolean onResetRunner(QPackage target, Test test);

        boolean onRunCanceled(QPackage target, Test test);


        boolean onRunnerPaused(QPackage target, Test test);

        boolean onRunnerPrepare(String uri);

        boolean onRunnerPrepared(PrepareResult event);

        boolean onRunnerResume(QPackage target, Test test);

        boolean onRunnerTimeTick(QPackage target, Test test);

        boolean onRunningExerciseChanged(QPackage target, Test test, Exercise exercise, int index);

        boolean onRunningTimeOut(QPackage target, Test test);

        boolean onStartRunning(QPackage target, Test test);
    }

    /**
     * Receives one of the EVENT_ codes when a StateListener consumes that event.
     */
    public interface EventDispatchCanceledListener {
        void onEventDispatchCanceled(int event);
    }

    /**
     * Every default returns false, so an implementer overrides only the events it needs and lets
     * the others pass on.
     */
    public interface DefaultStateListener extends StateListener {
        default boolean onRunnerPrepare(String uri) {
            return false;
        }

        default boolean onRunnerPrepared(PrepareResult event) {
            return false;
        }

        default boolean onStartRunning(QPackage pack, Test test) {
            return false;
        }

        default boolean onResetRunner(QPackage pack, Test test) {
            return false;
        }

        default boolean onRunnerTimeTick(QPackage pack, Test test) {
            return false;
        }

        default boolean onFinishRunning(QPackage pack, Test test) {
            return false;
        }

        default boolean onRunningTimeOut(QPackage pack, Test test) {
            return false;
        }

        default boolean onRunCanceled(QPackage pack, Test test) {
            return false;
        }

        default boolean onRunningExerciseChanged(QPackage pack, Test test, Exercise e, int i) {
            return false;
        }

        default boolean onRunnerPaused(QPackage pack, Test test) {
            return false;
        }

        default boolean onRunnerResume(QPackage pack, Test test) {
            return false;
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing QRunner, as the listener
     * created in prepareAsync has. Its defaults all return false, passing events on.
     */
    public abstract class AbstractRunStateListener implements StateListener {
        @Override
        public boolean onRunnerPrepare(String uriString) {
            return false;
        }

        @Override
        public boolean onRunnerPrepared(PrepareResult event) {
            return false;
        }

        @Override
        public boolean onStartRunning(QPackage pack, Test test) {
            return false;
        }

        @Override
        public boolean onResetRunner(QPackage pack, Test test) {
            return false;
        }

        @Override
        public boolean onRunnerTimeTick(QPackage pack, Test test) {
            return false;
        }

        @Override
        public boolean onFinishRunning(QPackage pack, Test test) {
            return false;
        }

        @Override
        public boolean onRunningTimeOut(QPackage pack, Test test) {
            return false;
        }

        @Override
        public boolean onRunCanceled(QPackage pack, Test test) {
            return false;
        }

        @Override
        public boolean onRunningExerciseChanged(QPackage pack, Test test, Exercise e, int i) {
            return false;
        }

        @Override
        public boolean onRunnerPaused(QPackage pack, Test test) {
            return false;
        }

        @Override
        public boolean onRunnerResume(QPackage pack, Test test) {
            return false;
        }
    }
}
