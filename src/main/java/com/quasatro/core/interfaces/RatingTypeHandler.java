/*
 * Decides, for each exercise type, when a Rating is settled and how its marks and counts get
 * adjusted, and reports how many successes and raw marks an exercise expects and whether partial
 * success is allowed. Five stateless shared implementations cover matching pairs and finding true
 * answers, reading only the exercise and rating passed in.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.utils.QcmUtils;
import com.quasatro.core.utils.Rating;

public interface RatingTypeHandler {

    RatingTypeHandler MATCH_EACH = new RatingTypeHandler() {
        // Counts submitted answers marked true; the rating is judged only once this many
        // propositions are evaluated.
        private int getSubmittedMatchCount(Exercise exercise) {
            return QcmUtils.getPropositionsWithTruth(exercise.getAnswers(), true).size();
        }

        @Override
        public boolean deliberate(Exercise exercise, Rating rating) {
            // Once every submitted match is evaluated, reached marks, successes and failures are
            // halved, e.g. 4.0 marks become 2.0 and 3 failures become 1 by integer division.
            // Successes already equal to the expected count are kept unchanged.
            if (getSubmittedMatchCount(exercise) <= rating.getEvaluatedCount()) {
                double reached = rating.getReachedMarks() / 2d;
                rating.reset(reached == rating.getMaximumMarks() ? rating.getMaximumMarks() : reached,
                        rating.getSuccessCount() == rating.getExpectedSuccessCount() ? rating.getExpectedSuccessCount() : rating.getSuccessCount() / 2,
                        rating.getFailureCount() / 2);
                return true;
            }
            return false;
        }

        @Override
        public boolean isAllowPartialSuccess(Exercise e) {
            // Partial credit needs at least three expected matches, so six or more propositions.
            return getExpectedSuccessCount(e) > 2;
        }

        @Override
        public int getExpectedRawMarks(Exercise exercise) {
            return getExpectedSuccessCount(exercise);
        }

        @Override
        public int getExpectedSuccessCount(Exercise exercise) {
            // Half the propositions, rounded down: 7 propositions give 3.
            return exercise.getPropositionCount() / 2;
        }
    };
    RatingTypeHandler MATCH_ALL = new RatingTypeHandler() {
        @Override
        public boolean deliberate(Exercise exercise, Rating rating) {
            // A single failure settles the exercise without waiting for the rest.
            if (rating.getFailureCount() > 0)
                return true;
            if (exercise.getPropositionCount() <= rating.getEvaluatedCount()) {
                // Full marks are kept and anything less is halved, e.g. 3.0 out of a 4.0 maximum
                // becomes 1.5.
                double reached = rating.getReachedMarks() == rating.getMaximumMarks() ? rating.getMaximumMarks() : rating.getReachedMarks() / 2d;
                rating.resetReachedMarks();
                rating.appendMarks(reached);
                return true;
            }
            return false;
        }

        @Override
        public boolean isAllowPartialSuccess(Exercise e) {
            return false;
        }

        @Override
        public int getExpectedRawMarks(Exercise exercise) {
            return 1;
        }

        @Override
        public int getExpectedSuccessCount(Exercise exercise) {
            return exercise.getPropositionCount() / 2;
        }
    };
    RatingTypeHandler FOUND_ALL = new RatingTypeHandler() {
        @Override
        public boolean deliberate(Exercise exercise, Rating rating) {
            if (rating.getFailureCount() > 0)
                return true;
            // With no failure and every proposition evaluated, the score becomes exactly 1.0
            // whatever marks had accumulated.
            if (exercise.getPropositionCount() <= rating.getEvaluatedCount()) {
                rating.resetReachedMarks(1.0);
                return true;
            }
            return false;
        }

        @Override
        public boolean isAllowPartialSuccess(Exercise e) {
            return false;
        }

        @Override
        public int getExpectedRawMarks(Exercise exercise) {
            return 1;
        }

        @Override
        public int getExpectedSuccessCount(Exercise exercise) {
            // Every answer marked true has to be found.
            return exercise.getCorrectAnswersByTruth(true).size();
        }
    };

    RatingTypeHandler FOUND_ONE = new RatingTypeHandler() {
        @Override
        public boolean deliberate(Exercise exercise, Rating rating) {
            // Settled by the first evaluated proposition, whether it succeeds or fails.
            return rating.getSuccessCount() > 0
                    || rating.getFailureCount() > 0;
        }

        @Override
        public boolean isAllowPartialSuccess(Exercise e) {
            return false;
        }

        @Override
        public int getExpectedRawMarks(Exercise exercise) {
            return 1;
        }

        @Override
        public int getExpectedSuccessCount(Exercise exercise) {
            return 1;
        }
    };
    RatingTypeHandler FOUND_EACH = new RatingTypeHandler() {
        @Override
        public boolean deliberate(Exercise exercise, Rating rating) {
            // Never reports the rating as settled early and leaves the accumulated marks as they
            // are.
            return false;
        }

        @Override
        public int getExpectedRawMarks(Exercise exercise) {
            return getExpectedSuccessCount(exercise);
        }

        @Override
        public boolean isAllowPartialSuccess(Exercise e) {
            // Partial credit once there are two or more true answers.
            return getExpectedSuccessCount(e) > 1;
        }

        @Override
        public int getExpectedSuccessCount(Exercise exercise) {
            return exercise.getCorrectAnswersByTruth(true).size();
        }
    };


    /**
     * Returns true once the rating is settled; implementations may rewrite its marks and counts in
     * place before returning.
     */
    boolean deliberate(Exercise exercise, Rating rating);

    boolean isAllowPartialSuccess(Exercise exercise);

    int getExpectedRawMarks(Exercise exercise);

    int getExpectedSuccessCount(Exercise exercise);
}
