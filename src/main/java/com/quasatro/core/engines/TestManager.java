/*
 * Runs a timed session over one Test. startTest, pause, resume, the end methods and resetTest
 * switch the running and paused flags under this object's lock. A single-thread scheduled executor
 * calls onClockTick once per interval through runScheduled. Each tick, pause and end first calls
 * syncClock, which moves the time since lastTickAt from timeLeft into the elapsed time, and a tick
 * that leaves no time ends the test as timed out. Listener calls are made after the lock is
 * released, through the dispatcher or inline when it is null.
 */
package com.quasatro.core.engines;

import app.callback.TaskDispatcher;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.entities.Test;
import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.interfaces.RunnableDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs one Test: starts and stops its clock, moves between its exercises, and tells its
 * TestStateListener about each change through the runnable dispatcher.
 */
public class TestManager {
    /**
     * Time between two clock ticks, in milliseconds.
     */
    public static final long TICK_INTERVAL = 1000;

    final Questionnaire questionnaire;
    final Test.ExerciseSubmissionType exerciseSubmissionType;
    Test currentTest;
    TestStateListener stateListener;
    /**
     * When set to null, listener calls run inline on the calling thread, which for ticks is the
     * clock thread.
     */
    RunnableDispatcher runnableDispatcher = Quasatro.getDefaultRunnableDispatcher();
    ScheduledExecutorService clock;
    /**
     * Written under this object's lock. running stays true while paused, and both go false when
     * the test ends, is destroyed, or is reset without restart.
     */
    boolean running, paused;
    /**
     * Wall-clock time of the last syncClock or startClock; only the span since then is counted at
     * the next sync.
     */
    long lastTickAt;

    /**
     * A new test of the questionnaire's session: every qcm, or, when the questionnaire is random,
     * a shuffled selection of at most its per session count.
     */
    public TestManager(Questionnaire questionnaire, Test.ExerciseSubmissionType est) {
        // selectSessionQcms serves as the decoder, so the exercises are drawn once, when the Test
        // is built.
        this(new Test(questionnaire, est, TestManager::selectSessionQcms));
    }

    /**
     * Manages a given (e.g. restored) test.
     */
    public TestManager(Test test) {
        this.currentTest = test;
        this.questionnaire = test.getQuestionnaire();
        this.exerciseSubmissionType = test.getExerciseSubmissionType();
    }

    public static List<Qcm> selectSessionQcms(Questionnaire questionnaire) {
        // Copied so that shuffling and cutting never reorder the questionnaire's own list.
        // Example: with 8 qcms, random on and max 5, five shuffled qcms are kept. Max 0, or 8 or
        // more, keeps all 8 shuffled. Random off keeps all 8 in order and ignores max.
        List<Qcm> qcms = new ArrayList<>(questionnaire.getQcms());
        if (questionnaire.isRandomEnable()) {
            Collections.shuffle(qcms);
            int max = questionnaire.getConfig().getMaxQuestionCountPerSession();
            if (max > 0 && max < qcms.size())
                qcms = new ArrayList<>(qcms.subList(0, max));
        }
        return qcms;
    }

    /**
     * The clock's job (TaskDispatcher kind 17).
     */
    public static void runScheduled(TestManager testManager) {
        testManager.onClockTick();
    }

    /**
     * Starts the test with the listener, at the given exercise (null: the current one, or the
     * first). A test already running or ended is not started.
     */
    public boolean startTest(TestStateListener listener, Integer index) {
        final Test test = currentTest;
        synchronized (this) {
            // A finished or aborted test is never restarted; resetTest builds a new one, which
            // this method can start.
            if (test == null || running || test.isFinished() || test.isAborted())
                return false;
            this.stateListener = listener;
            test.state = Test.STATE_RUNNING;
            running = true;
            paused = false;
            startClock();
        }
        notifyListener(l -> l.onTestStart(test));
        // A test that was never moved has index -1, so null starts at exercise 0, while a restored
        // test resumes at its saved index.
        int start = index != null ? index : Math.max(test.getCurrentExerciseIndex(), 0);
        if (test.getExerciseCount() > 0)
            moveToExercise(start);
        return true;
    }

    public void pause() {
        synchronized (this) {
            if (!running || paused)
                return;
            // Counts the time up to the pause. resume's startClock then resets lastTickAt, so the
            // paused span is never counted.
            syncClock();
            stopClock();
            paused = true;
        }
        Test test = currentTest;
        notifyListener(l -> l.onTestPaused(test));
    }

    public void resume() {
        synchronized (this) {
            if (!running || !paused)
                return;
            paused = false;
            startClock();
        }
        Test test = currentTest;
        notifyListener(l -> l.onTestResume(test));
    }

    /**
     * Selects the exercise at index and marks it prospected. With ONE_BY_ONE submission going back
     * is refused. Returns the exercise, or null when refused.
     */
    public Exercise selectExercise(int index) {
        Test test = currentTest;
        if (test == null || index < 0 || index >= test.getExerciseCount())
            return null;
        // Only backward moves are refused: with current index 3, index 2 gives null, while 3 or 5
        // are allowed.
        if (test.getExerciseSubmissionType() == Test.ExerciseSubmissionType.ONE_BY_ONE && index < test.getCurrentExerciseIndex())
            return null;
        return moveToExercise(index);
    }

    /**
     * Precondition: index within 0..count-1, else getExercise throws. selectExercise checks the
     * range; startTest only checks that the test has exercises.
     */
    private Exercise moveToExercise(int index) {
        Test test = currentTest;
        Exercise exercise = test.getExercise(index);
        test.setCurrentExerciseIndex(index);
        exercise.setProspected(true);
        notifyListener(l -> l.onTestExerciseSelected(test, exercise, index));
        return exercise;
    }

    public void finishCurrentTest() {
        end(Test.STATE_FINISHED);
    }

    public void abortCurrentTest() {
        end(Test.STATE_ABORTED);
    }

    /**
     * Stops the clock and state of a running test; finishing by time out notifies the time out and
     * then the finish. Listeners are called outside the lock.
     */
    private void end(int state) {
        final Test test = currentTest;
        synchronized (this) {
            if (!running)
                return;
            // A paused test was already synced when paused and its lastTickAt is stale, so syncing
            // again would count the pause.
            if (!paused)
                syncClock();
            stopClock();
            running = false;
            paused = false;
            test.state = state;
        }
        // The state is set before any listener call. A time out sends onTestTimeOut then
        // onTestFinish; a plain finish sends only onTestFinish.
        if (state == Test.STATE_ABORTED)
            notifyListener(l -> l.onTestAborted(test));
        else {
            if (state == Test.STATE_TIME_OUT)
                notifyListener(l -> l.onTestTimeOut(test));
            notifyListener(l -> l.onTestFinish(test));
        }
    }

    /**
     * Drops the test without notifying: clock stopped, listener and test released.
     */
    public synchronized void destroyCurrentTest() {
        // No listener call here, not even onTestAborted; with currentTest null, startTest and
        // resetTest do nothing until a test is set again.
        stopClock();
        running = false;
        paused = false;
        stateListener = null;
        currentTest = null;
    }

    /**
     * Makes a new test of the questionnaire (its qcms chosen by the decoder, or the same qcms when
     * none) with empty answers and the full time. With restart, a running test goes on running;
     * otherwise it stops and waits for startTest.
     */
    public void resetTest(boolean restart, Decoder<List<Qcm>, Questionnaire> decoder) {
        Test old = currentTest;
        if (old == null)
            return;
        // The old session's qcms in their order, so a reset without a decoder keeps the same
        // questions.
        final List<Qcm> qcms = new ArrayList<>();
        for (Exercise exercise : old.getExercises())
            qcms.add(exercise.getQcm());
        // The new Test starts with fresh exercises, index -1 and timeLeft at the full allowed
        // time. Its state stays CREATED unless it is restarted below.
        Test test = new Test(questionnaire, exerciseSubmissionType, decoder != null ? decoder : q -> qcms);
        synchronized (this) {
            stopClock();
            currentTest = test;
            paused = false;
            // Only a running test is restarted, a paused one coming back unpaused; the old clock
            // is stopped first in every case.
            if (restart && running) {
                test.state = Test.STATE_RUNNING;
                startClock();
            } else
                running = false;
        }
        notifyListener(l -> l.onTestReset(test));
        // Without restart, running is now false, so no exercise is selected until startTest.
        if (running && test.getExerciseCount() > 0)
            moveToExercise(0);
    }

    void onClockTick() {
        final Test test = currentTest;
        synchronized (this) {
            if (!running || paused || test == null)
                return;
            syncClock();
        }
        notifyListener(l -> l.onTestTimeTick(test));
        // end takes the lock again and returns when not running, so a second tick racing this one
        // ends the test only once.
        if (test.hasTimeLimit() && test.timeLeft <= 0)
            end(Test.STATE_TIME_OUT);
    }

    /**
     * Adds the time since the last tick to the elapsed time and takes it from the time left.
     */
    private void syncClock() {
        Test test = currentTest;
        long now = System.currentTimeMillis();
        // Clamped at zero so a wall clock set back never adds time.
        long delta = Math.max(0, now - lastTickAt);
        lastTickAt = now;
        // Example: timeLeft 400 and delta 1000 give delta 400, timeLeft 0 and elapsed +400.
        // Without a limit the whole delta goes to the elapsed time.
        if (test.hasTimeLimit()) {
            // no more time is counted than was left
            delta = Math.min(delta, Math.max(0, test.timeLeft));
            test.timeLeft -= delta;
        }
        test.setElapsedTime(test.getElapsedTime() + delta);
    }

    private void startClock() {
        lastTickAt = System.currentTimeMillis();
        // A fresh executor on each start, since a shut-down one cannot take new tasks; its daemon
        // thread does not keep the JVM alive.
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "test-clock");
            thread.setDaemon(true);
            return thread;
        });
        // First tick one interval after start, then at a fixed rate of one interval.
        clock.scheduleAtFixedRate(new TaskDispatcher(this, 17), TICK_INTERVAL, TICK_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void stopClock() {
        if (clock != null) {
            // periodic ticks are dropped on shutdown, without interrupting a tick running now
            clock.shutdown();
            // Cleared so a later stopClock does nothing and startClock builds a new executor.
            clock = null;
        }
    }

    private void notifyListener(ListenerCall call) {
        // Captured once, so a listener replaced or cleared after this point still gets the
        // dispatched call.
        final TestStateListener listener = stateListener;
        if (listener == null)
            return;
        Runnable runnable = () -> call.call(listener);
        if (runnableDispatcher != null)
            runnableDispatcher.dispatch(runnable, 0);
        else
            runnable.run();
    }

    public Test getCurrentTest() {
        return currentTest;
    }

    public void setRunnableDispatcher(RunnableDispatcher runnableDispatcher) {
        this.runnableDispatcher = runnableDispatcher;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True from startTest until the test is finished, timed out or aborted, paused included.
     */
    public boolean isTestRunning() {
        return running;
    }

    private interface ListenerCall {
        void call(TestStateListener listener);
    }

    /**
     * Calls may arrive on the dispatcher's thread or, without a dispatcher, on the thread that
     * caused the change, including the clock thread for ticks and time outs.
     */
    public interface TestStateListener {
        void onTestAborted(Test test);

        void onTestExerciseSelected(Test test, Exercise exercise, int index);

        void onTestFinish(Test test);

        void onTestPaused(Test test);

        void onTestReset(Test test);

        void onTestResume(Test test);

        void onTestStart(Test test);

        void onTestTimeOut(Test test);

        void onTestTimeTick(Test test);
    }
}
