/*
 * One session of a questionnaire: one Exercise per qcm that a decoder picks, with timeLeft set to
 * the configured duration. TestManager changes its state, index and time while it runs. copy and
 * restoreState rebuild a test from another test or from a saved copy sheet. getRating merges the
 * exercise ratings under a rating policy built lazily from the config.
 */
package com.quasatro.core.entities;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.interfaces.ExerciseProvider;
import com.quasatro.core.interfaces.RatingPolicy;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.CopySheetUtils;
import com.quasatro.core.utils.Rating;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of a questionnaire: an exercise per qcm of the session, the time left and elapsed, the
 * state and the rating of the answers given.
 */
public class Test implements ExerciseProvider {
    /**
     * States; a test ends finished (also on time out) or aborted.
     */
    public static final int STATE_CREATED = 0, STATE_RUNNING = 1, STATE_FINISHED = 2,
            STATE_TIME_OUT = 6, STATE_ABORTED = 8;

    /**
     * How answers are submitted: all at once at the end (free navigation), or one exercise after
     * the other without going back.
     */
    public enum ExerciseSubmissionType {
        ALL_AT_ONCE, ONE_BY_ONE
    }

    final Questionnaire questionnaire;
    final List<Exercise> exercises = new ArrayList<>();
    final Bundle extras = new Bundle();
    ExerciseSubmissionType exerciseSubmissionType;
    RatingPolicy ratingPolicy;
    /**
     * -1 until an exercise is selected; TestManager.startTest then starts at 0.
     */
    int currentExerciseIndex = -1;
    /**
     * Milliseconds; timeLeft starts at the questionnaire's duration (0 means no time limit).
     */
    public long timeLeft;
    long elapsedTime;
    /**
     * Public and written directly by TestManager; STATE_TIME_OUT counts as finished.
     */
    public int state = STATE_CREATED;

    public Test(Questionnaire questionnaire) {
        // No submission type; restoreState may take it from a saved sheet later.
        this(questionnaire, null);
    }

    public Test(Questionnaire questionnaire, ExerciseSubmissionType exerciseSubmissionType) {
        this(questionnaire, exerciseSubmissionType, null);
    }

    /**
     * The qcms decoder picks the qcms of the session from the questionnaire; without one every
     * qcm of the questionnaire is used, in its order.
     */
    public Test(Questionnaire questionnaire, ExerciseSubmissionType exerciseSubmissionType, Decoder<List<Qcm>, Questionnaire> qcmsDecoder) {
        this.questionnaire = questionnaire;
        this.exerciseSubmissionType = exerciseSubmissionType;
        List<Qcm> qcms;
        try {
            // Any decoder failure, checked or not, becomes an IllegalStateException that keeps the
            // cause.
            qcms = qcmsDecoder != null ? qcmsDecoder.decode(questionnaire) : questionnaire.getQcms();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to select the qcms of the test", e);
        }
        // One exercise per list element, so a qcm listed twice gets two exercises.
        for (Qcm qcm : qcms)
            exercises.add(new Exercise(qcm));
        // Full allowed time whatever the state; copy overwrites it afterwards.
        this.timeLeft = getAllowedTime();
    }

    /**
     * Same questionnaire, exercises with copies of the answers, same time, state and extras.
     */
    public static Test copy(Test test) {
        // The same qcm objects in the same order, so the copy's exercises line up index by index
        // with the source's.
        final List<Qcm> qcms = new ArrayList<>();
        for (Exercise exercise : test.exercises)
            qcms.add(exercise.getQcm());
        Test copy = new Test(test.questionnaire, test.exerciseSubmissionType, q -> qcms);
        for (int i = 0; i < qcms.size(); i++) {
            Exercise source = test.exercises.get(i), exercise = copy.exercises.get(i);
            // Each answer goes through Proposition.copy into a new list for the copy's exercise.
            List<Qcm.Proposition> answers = new ArrayList<>();
            for (Qcm.Proposition answer : source.getAnswers())
                answers.add(Qcm.Proposition.copy(answer));
            exercise.setAnswers(answers);
            exercise.setProspected(source.isProspected());
            exercise.putExtras(source.getExtras());
        }
        // The cached policy is shared; null lets the copy build its own on first use.
        copy.ratingPolicy = test.ratingPolicy;
        copy.currentExerciseIndex = test.currentExerciseIndex;
        // Set after the constructor, which put in the full allowed time.
        copy.timeLeft = test.timeLeft;
        copy.elapsedTime = test.elapsedTime;
        copy.state = test.state;
        copy.extras.putAll(test.extras);
        return copy;
    }

    /**
     * Puts back the answers, time, state and extras saved in the copy sheet.
     */
    public void restoreState(CopySheet sheet) {
        CopySheetUtils.restoreTestState(this, sheet);
        // Set after restoreTestState, so the sheet's elapsed milliseconds win over whatever that
        // call left.
        elapsedTime = sheet.getElapsedTimeMillisec();
        // A type already given to the constructor is kept. An unknown name in the sheet makes
        // valueOf throw IllegalArgumentException.
        if (exerciseSubmissionType == null && sheet.testExerciseSubmissionStrategy != null)
            exerciseSubmissionType = ExerciseSubmissionType.valueOf(sheet.testExerciseSubmissionStrategy);
    }

    /**
     * The questionnaire's duration in milliseconds, 0 when the time is not limited.
     */
    public long getAllowedTime() {
        QSummary.Config config = questionnaire.getConfig();
        // Zero or negative durations, and a missing config, all give 0, meaning no limit.
        return config != null && config.getDuration() > 0 ? config.getDuration() : 0;
    }

    public boolean hasTimeLimit() {
        // Read from the config on each call, so a changed duration changes the answer.
        return getAllowedTime() > 0;
    }

    public CopySheet getCopySheet() {
        return getCopySheet(null);
    }

    public CopySheet getCopySheet(Author author) {
        return CopySheet.from(this, author);
    }

    public int getCurrentExerciseIndex() {
        return currentExerciseIndex;
    }

    public void setCurrentExerciseIndex(int index) {
        this.currentExerciseIndex = index;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    @Override
    public Exercise getExercise(int i) {
        return exercises.get(i);
    }

    public int getExerciseCount() {
        return exercises.size();
    }

    @Override
    public List<Exercise> getExercises() {
        return exercises;
    }

    public ExerciseSubmissionType getExerciseSubmissionType() {
        return exerciseSubmissionType;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getStringExtra(String key) {
        Object value = extras.get(key);
        return value != null ? value.toString() : null;
    }

    public void putExtras(Bundle bundle) {
        if (bundle != null)
            extras.putAll(bundle);
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    /**
     * The policy defined by the questionnaire's config, or the system default one when it defines
     * none or its type is not registered.
     */
    public RatingPolicy getRatingPolicy() {
        // Built once and cached; a later config change does not replace it.
        if (ratingPolicy == null) {
            RatingPolicyDefinition definition = questionnaire.getConfig() != null ? questionnaire.getConfig().getRatingPolicyDefinition() : null;
            RatingPolicy.Factory factory = definition != null ? Quasatro.retrieveRatingPolicyFactory(definition.getType(), null) : null;
            ratingPolicy = factory != null ? factory.createPolicy(definition) : Quasatro.getDefaultRatingPolicy();
        }
        return ratingPolicy;
    }

    /**
     * The ratings of all exercises merged into one.
     */
    public Rating getRating() {
        RatingPolicy policy = getRatingPolicy();
        List<Rating> ratings = new ArrayList<>();
        for (Exercise exercise : exercises)
            ratings.add(exercise.getRating(policy));
        // A null policy allows a negative final score, and each exercise is then rated with a null
        // policy.
        Rating rating = Rating.from(ratings, policy == null || policy.isAllowNegativeFinalScore());
        rating.validate();
        return rating;
    }

    public boolean isFinished() {
        // A timed-out test counts as finished, so TestManager.startTest refuses it like a finished
        // one.
        return state == STATE_FINISHED || state == STATE_TIME_OUT;
    }

    public boolean isAborted() {
        return state == STATE_ABORTED;
    }
}
