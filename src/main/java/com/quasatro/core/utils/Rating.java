package com.quasatro.core.utils;

import com.quasatro.core.entities.Exercise;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Accumulates successes, failures and marks. Once validate is called, every mutator throws
 * IllegalStateException.
 */
public class Rating implements Serializable
{
    private boolean allowNegativeReachedScore = true;
    private boolean validated = false;
    final LinkedHashMap<String, Double> evaluationSignatureMarksMap = new LinkedHashMap<>();



    /**
     * The number of successful answers
     */
    int successCount = 0;

    /*Visible pour package en cas de fusion basé sur le contexte*/
    int expectedSuccessCount = -1;

    /*Visible pour package en cas de fusion basé sur le contexte*/
    int failureCount = 0;

    boolean canceled = false;
    double reachedMarks;
    double maximumMarks;

    /**
     * Tells if the evaluation has been canceled
     */
    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * Tells if the answers has been canceled to be reviewed
     */
    public void cancel()
    {
        cancel(false);
    }

    public void reset(double reachedMarks, int successCount, int failureCount)
    {
        reset(reachedMarks, this.maximumMarks, successCount, failureCount);
    }

    /**
     * Tells if the answers has been canceled to be reviewed
     */
    public void cancel(boolean reset)
    {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");


        if(reset)
            reset(0F, this.maximumMarks, 0, 0);

        this.canceled = true;
        // Cancelling clamps positive reached marks to zero but keeps a negative score.
        reachedMarks = ((this.reachedMarks > 0) ? 0F : this.reachedMarks);
    }

    public double getAnswerReachedMarks(Exercise exercise, int answerIndex) {
        return getAnswerReachedMarks(new Pair<>(exercise, answerIndex));
    }

    public double getAnswerReachedMarks(Pair<Exercise, Integer> evaluation) {
        final String answerSignature = evaluation.first.getAnswerSignature(evaluation.second);
        final Double reachedMarks = evaluationSignatureMarksMap.get(answerSignature);
        return reachedMarks != null ? reachedMarks: 0D;
    }

    /**
     * Reset the evaluation metrics
     */
    public void reset(double reachedMarks, double maximumMarks, int successCount, int failureCount)
    {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        this.reachedMarks = reachedMarks;
        this.maximumMarks = maximumMarks;
        this.successCount = successCount;
        this.failureCount = failureCount;
    }

    /**
     * Reset the reached marks
     */
    public void resetReachedMarks() {
        resetReachedMarks(0D);
    }

    /**
     * Reset the reached marks to the given value
     */
    public void resetReachedMarks(double value)
    {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        this.reachedMarks = value;
    }

    /**
     * Tells that all answers treatment has been completed and that rating is at final state
     */
    public void validate()
    {
        validate(-1);
    }

    /**
     * Tells that all answers treatment has been completed and that rating is at final state
     */
    public void validate(int expectedSuccessCount)
    {
        // Validating again is allowed when the new expected count is zero or less or equals the
        // stored one. Any other count on an already validated rating throws.
        if(!isValidated() || expectedSuccessCount <= 0 || this.expectedSuccessCount == expectedSuccessCount) {
            this.validated = true;
            // Passing -1, as validate() does, keeps the existing expected success count.
            if(expectedSuccessCount >= 0)
                this.expectedSuccessCount = expectedSuccessCount;
        }
        else throw new IllegalStateException("The rating is already validated...");
    }

    public boolean isValidated()
    {
        return validated;
    }

    /**
     * Add a successful answer
     *
     * @param marks The number of marks get for the success
     */
    public void appendSuccess(double marks, Pair<Exercise, Integer> evaluation)
    {
        appendSuccess(marks, false, evaluation);
    }

    /**
     * Add a successful answer
     *
     * @param marks The number of marks get for the success
     * @param reset Prefer set the reached marks to the given value
     */
    public void appendSuccess(double marks, boolean reset, Pair<Exercise, Integer> evaluation)
    {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        this.successCount ++;
        reachedMarks = reset ? marks : reachedMarks + marks;

        historize(marks, evaluation);
    }

    public void appendSuccess(double marks, Exercise exercise, int index) {
        appendSuccess(marks, false, exercise, index);
    }

    public void appendSuccess(double marks, boolean reset, Exercise exercise, int index) {
        appendSuccess(marks, reset, new Pair<>(exercise, index));
    }

    public void appendFailure(double marks, Exercise exercise, int index) {
        appendFailure(marks, exercise, index, false);
    }

    public void appendFailure(double marks, Exercise exercise, int index, boolean reset) {
        appendFailure(marks, new Pair<>(exercise, index), reset);
    }

    public void appendFailure(double marks, Pair<Exercise, Integer> evaluation) {
        appendFailure(marks, evaluation, false);
    }

    /**
     * Add a failed answer
     *
     * @param marks The number of marks the failure deduces
     * @param reset Set the reached marks to the negated marks instead of deducing them
     */
    public void appendFailure(double marks, Pair<Exercise, Integer> evaluation, boolean reset)
    {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        ++failureCount;
        // Failure marks are subtracted, so appendFailure(2) lowers 5 to 3. With reset set, the
        // score becomes -marks instead.
        reachedMarks = reset ? -marks : reachedMarks - marks;
        // A failure worth zero marks is counted but not recorded, unless reset is set.
        if (marks != 0 || reset)
            historize(marks, evaluation);
    }

    private void historize(double marks, Pair<Exercise, Integer> evaluation) {
        // The history entry is written only when the answer index is within the exercise's
        // proposition count. The map is keyed by answer signature, so a repeated answer overwrites
        // the earlier entry.
        if (evaluation == null || evaluation.first == null || evaluation.second == null
            || evaluation.first.getPropositionCount() <= evaluation.second) return;
        final String answerSignature = evaluation.first.getAnswerSignature(evaluation.second);
        evaluationSignatureMarksMap.put(answerSignature, marks);
    }

    /**
     * Indicate if the given rating is poor
     */
    public boolean isPoor()
    {
        return (reachedMarks <= 0);
    }

    /**
     * Indicate if the given rating is total
     */
    public boolean isTotal()
    {
        return (reachedMarks == maximumMarks);
    }

    /**
     * Indicate if the given rating is negative
     */
    public boolean isNegative()
    {
        return (reachedMarks < 0);
    }

    /**
     * Indicate if the given rating is success ratio
     */
    public double successRatio()
    {
        // A maximum of zero or less gives a ratio of 0 rather than a division by zero.
        return (maximumMarks > 0) ? reachedMarks / (float)maximumMarks : 0F;
    }

    /**
     * Indicate if the given rating has depicted absence
     */
    public boolean isNull()
    {
        return (reachedMarks == 0);
    }

    @Override
    public String toString()
    {
        return reachedMarks+"/"+maximumMarks;
    }

    public int getFailureCount()
    {
        return failureCount;
    }

    public int getSuccessCount()
    {
        return successCount;
    }

    public int getEvaluatedCount()
    {
        return (successCount + failureCount);
    }

    public double getReachedMarks()
    {
        // When negatives are not allowed, the reported score is clamped to 0, but the stored
        // reachedMarks keeps the real value.
        return allowNegativeReachedScore ? reachedMarks : (reachedMarks > 0 ? reachedMarks : 0);
    }

    public double getMaximumMarks()
    {
        return maximumMarks;
    }

    public double getCountedMarksSum()
    {
        return reachedMarks;
    }

    public double eval()
    {
        // Unlike successRatio, this divides by the maximum without a guard, so a zero maximum
        // gives NaN or infinity.
        return getReachedMarks() / getMaximumMarks();
    }

    public int getExpectedSuccessCount()
    {
        return expectedSuccessCount;
    }

    public int getUnSuccessCount() {
        // With the default expected count of -1, the result is negative.
        return getExpectedSuccessCount() - getSuccessCount();
    }

    /**
     * Construct a new rating with the given marks as {@link #getMaximumMarks() maximum marks sum}
     * @param max The {@link #getMaximumMarks() maximum marks} to attach to rating.
     */
    public Rating(double max)
    {
        this(-1, max);
    }

    /**
     * Construct a new rating with the given marks as {@link #getMaximumMarks() maximum marks sum}
     * and the expected success count to the given value.
     *
     * @param expectedSuccess The expected success responses;
     * @param max The {@link #getMaximumMarks() maximum marks} to attach to rating.
     */
    public Rating(int expectedSuccess, double max)
    {
        this.expectedSuccessCount = expectedSuccess;
        this.maximumMarks = max;
    }

    /**
     * Construct a new rating with the given marks as {@link #getReachedMarks() reached marks sum},
     * {@link #getMaximumMarks() maximum marks sum} and the cancel status to the given value.
     *
     * @param reached The {@link #getReachedMarks() reached marks} to attach to rating
     * @param max The {@link #getMaximumMarks() maximum marks} to attach to rating.
     * @param canceled The initial {@link #isCanceled() canceled} status
     */
    @Deprecated
    public Rating(double reached, double max, boolean canceled)
    {
        this.reachedMarks = reached;
        this.maximumMarks = max;
        this.canceled = canceled;
    }

    /**
     * Append the given rating to the given one.
     * @param r The rating to append to the current one.
     */
    public void append(Rating r) {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        this.successCount += r.successCount;
        this.failureCount += r.failureCount;
        this.maximumMarks += r.maximumMarks;
        // The clamped value from getReachedMarks is used on both sides, so with negatives
        // disallowed, a stored -3 plus another rating's 5 gives 5, not 2.
        final double lastReachedMarks = getReachedMarks();
        this.reachedMarks = lastReachedMarks + r.getReachedMarks();
        // An expected count of -1 means unknown. It becomes a sum only once some appended rating
        // supplies a known count.
        if (r.expectedSuccessCount >= 0) {
            if (expectedSuccessCount < 0)
                expectedSuccessCount = 0;
            expectedSuccessCount += r.expectedSuccessCount;
        }
        // Signatures from r overwrite matching entries in this rating.
        if (!r.evaluationSignatureMarksMap.isEmpty())
            this.evaluationSignatureMarksMap.putAll(r.evaluationSignatureMarksMap);
    }

    public void appendMarks(double marks) {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        this.reachedMarks = getReachedMarks() + marks;
    }

    public Rating buildUpon() {
        Rating r = new Rating();
        // The copy never carries over the canceled or validated flags, so it can still be changed.
        r.reachedMarks = this.reachedMarks;
        r.maximumMarks = this.maximumMarks;
        r.successCount = this.successCount;
        r.failureCount = this.failureCount;
        r.expectedSuccessCount = this.expectedSuccessCount;
        r.allowNegativeReachedScore = this.allowNegativeReachedScore;
        if (!this.evaluationSignatureMarksMap.isEmpty())
            r.evaluationSignatureMarksMap.putAll(this.evaluationSignatureMarksMap);
        return r;
    }

    /**
     * Deduce the given rating from the given one.
     * @param r The rating to append to the current one.
     */
    public void deduce(Rating r) {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        this.successCount -= r.successCount;
        this.failureCount -= r.failureCount;
        this.maximumMarks -= r.maximumMarks;
        final double lastReachedMarks = getReachedMarks();
        // Counts and the maximum are reduced, but the expected count and the signature history are
        // left unchanged.
        this.reachedMarks = lastReachedMarks - r.getReachedMarks();
    }

    public void deduceMarks(double marks) {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");

        this.reachedMarks = getReachedMarks() - marks;
    }

    /**
     * Indicate if the rating has been treated
     */
    public boolean isTreated()
    {
        return (canceled || successCount > 0 || failureCount > 0);
    }

    /**
     * Set to {@code true} to force the reached score to be computed while
     * regarding of negative.
     * @param allowNegativeReachedScore
     */
    public void setAllowNegativeReachedScore(boolean allowNegativeReachedScore) {
        if(isValidated())
            throw new IllegalStateException("The rating is already validated...");
        this.allowNegativeReachedScore = allowNegativeReachedScore;
    }

    public boolean isAllowNegativeReachedScore() {
        return allowNegativeReachedScore;
    }

    private Rating()
    {
    }

    /**
     * Merge many ratings into a single one. If {@code allowNegativeScore} is
     * {@code true} then to final score will be add to the reached score
     * even if it is a negative. Otherwise, only the positive reached marks
     * will be added to the final.
     *
     * @param ratings The sequence of rating to merge.
     * @param allowNegativeScore Set to {@code true} to allow negative score.
     *                           {@code true} is the default value.
     * @return The final rating
     */
    public static Rating from(Iterator<Rating> ratings, boolean allowNegativeScore) {
        Rating resultant = new Rating();
        // This must be set before appending, because each append reads the clamped reached marks.
        resultant.setAllowNegativeReachedScore(allowNegativeScore);

        while (ratings.hasNext()) resultant.append(ratings.next());

        return resultant;
    }

    /**
     * Merge many ratings into a single one. If {@code allowNegativeScore} is
     * {@code true} then to final score will be add to the reached score
     * even if it is a negative. Otherwise, only the positive reached marks
     * will be added to the final.
     *
     * @param ratings The sequence of rating to merge.
     * @param allowNegativeScore Set to {@code true} to allow negative score.
     *                           {@code true} is the default value.
     * @return The final rating
     */
    public static Rating from(Iterable<Rating> ratings, boolean allowNegativeScore) {
        return from(ratings.iterator(), allowNegativeScore);
    }

    /**
     * Merge many ratings into a single one.
     * @param ratings The sequence of rating to merge.
     * @return The final rating
     */
    public static Rating from(Iterator<Rating> ratings) {
        return from(ratings, true);
    }

    /**
     * Merge many ratings into a single one.
     * @param ratings The sequence of rating to merge.
     * @return The final rating
     */
    public static Rating from(Iterable<Rating> ratings) {
        return from(ratings, true);
    }
}
