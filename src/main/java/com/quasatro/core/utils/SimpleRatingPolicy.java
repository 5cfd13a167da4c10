/*
 * Rates an exercise with a configurable scheme: marks per correct response, deductions per wrong
 * one, an optional cancel on the first failure, an all-or-nothing mode and a value for unanswered
 * work. Configuration holds these settings and reads them from the data bundle of a
 * RatingPolicyDefinition. DefinitionBuilder writes the same keys and stamps the type name and
 * format version, and the static create methods are presets built with it. getRating walks the
 * given responses and appends each outcome to a Rating, calling the type's RatingTypeHandler
 * deliberate after each step; a true result from deliberate stops the walk.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.RatingPolicyDefinition;
import com.quasatro.core.interfaces.Itemizable;
import com.quasatro.core.interfaces.RatingPolicy;
import com.quasatro.core.interfaces.RatingTypeHandler;

import java.util.List;

public class SimpleRatingPolicy implements RatingPolicy, Itemizable
{
    /**
     * Keys of the definition data bundle: DefinitionBuilder writes them, and Configuration.from
     * and the constructor read them back, so a key renamed on one side is no longer found on the
     * other.
     */
    public static final String DATA_TYPE_VERSION_NUMBER = "typeVersionNumber";
    public static final String DATA_MARKS_TO_ADD_PER_SUCCESS = "marksToAddPerSuccess";
    public static final String DATA_MARKS_TO_DEDUCE_PER_FAILURE = "marksToDeducePerFailure";
    public static final String DATA_MARKS_ON_EMPTY_ANSWER = "marksOnEmptyAnswer";
    public static final String DATA_MARKS_RESET_MARKS_ON_SUCCESS = "shouldResetMarksOnSuccess";
    public static final String DATA_IS_ALLOW_NEGATIVE_FINAL_SCORE = "allowNegativeFinalScore";
    public static final String DATA_IS_ALLOW_PARTIAL_SUCCESS = "allowPartialSuccess";
    public static final String DATA_MARKS_CANCEL_MARKS_ON_FAILURE = "shouldCancelMarksOnFailure";
    /**
     * Older key for the reset flag; Configuration.from still reads it when the newer key is
     * absent.
     */
    @Deprecated
    private static final String DATA_MARKS_RESET_MARKS_ON_FAILURE = "shouldResetMarksOnFailure";
    public static String TYPE_NAME = "simple_default";
    public static final String DATA_SHOULD_PREFER_EMBEDDED_DESCRIPTION = "shouldPreferEmbeddedDescription";

    public static RatingPolicy.Factory FACTORY = new RatingPolicy.Factory()
    {
        @Override
        public RatingPolicy createPolicy(final RatingPolicyDefinition definition)
        {
            return new SimpleRatingPolicy(definition);
        }
    };



    /**
     * Partial-credit preset: each correct response adds marksToAdd, and a wrong one deducts
     * nothing and does not cancel. Like every preset here, it leaves the empty-answer and
     * negative-score keys unset.
     */
    public static RatingPolicyDefinition createDefinitionAddMarksPerSuccess(final double marksToAdd)
    {
        return new DefinitionBuilder().setMarksToAddPerSuccess(marksToAdd)
                .setCancelMarksOnFailure(false)
                .setResetMarksOnSuccess(false)
                .setMarksToDeducePerfailure(0)
                .setAllowPartialSuccess(true)
                .build();
    }

    /**
     * The first wrong response ends getRating with a cancelling failure that deducts
     * marksToDeduce; successes before it keep adding up without reset.
     */
    public static RatingPolicyDefinition createDefinitionAddPerSuccessAnnulAndDeduceOnFailure(final double marksToAdd, final double marksToDeduce)
    {
        return new DefinitionBuilder().setMarksToAddPerSuccess(marksToAdd)
                .setCancelMarksOnFailure(true)
                .setResetMarksOnSuccess(false)
                .setMarksToDeducePerfailure(marksToDeduce)
                .setAllowPartialSuccess(true)
                .build();
    }

    /**
     * Same as the preset above, except that the ending failure deducts nothing.
     */
    public static RatingPolicyDefinition createDefinitionAddPerSuccessAnnulOnFailure(final double marksToAdd)
    {
        return new DefinitionBuilder().setMarksToAddPerSuccess(marksToAdd)
                .setCancelMarksOnFailure(true)
                .setResetMarksOnSuccess(false)
                .setMarksToDeducePerfailure(0d)
                .setAllowPartialSuccess(true)
                .build();
    }

    /**
     * Every wrong response deducts marksToDeduce and the walk continues.
     */
    public static RatingPolicyDefinition createDefinitionAddPerSuccessMinusPerFailure(final double marksToAdd, final double marksToDeduce)
    {
        return new DefinitionBuilder().setMarksToAddPerSuccess(marksToAdd)
                .setCancelMarksOnFailure(false)
                .setResetMarksOnSuccess(false)
                .setMarksToDeducePerfailure(marksToDeduce)
                .setAllowPartialSuccess(true)
                .build();
    }

    /**
     * All-or-minus preset: reset on success and no partial success, so the rating is cancelled
     * unless every expected answer is matched. The first wrong response ends the walk with a
     * deduction of marksToDeduce.
     */
    public static RatingPolicyDefinition createDefinitionAllOrMinus(final double marksToAdd, final double marksToDeduce)
    {
        return new DefinitionBuilder().setMarksToAddPerSuccess(marksToAdd)
                .setCancelMarksOnFailure(true)
                .setResetMarksOnSuccess(true)
                .setAllowPartialSuccess(false)
                .setMarksToDeducePerfailure(marksToDeduce)
                .build();
    }

    /**
     * All-or-nothing preset: the same as all-or-minus, but the ending failure deducts nothing.
     */
    public static RatingPolicyDefinition createDefinitionAllOrNothing(final double marksToAdd)
    {
        return new DefinitionBuilder().setMarksToAddPerSuccess(marksToAdd)
                .setCancelMarksOnFailure(true)
                .setResetMarksOnSuccess(true)
                .setAllowPartialSuccess(false)
                .setMarksToDeducePerfailure(0d)
                .build();
    }

    /**
     * Plain holder of the scoring settings; the field initialisers are the defaults used when a
     * definition carries no data.
     */
    public static class Configuration
    {
        public double marksToAddPerSuccess = 1d;
        public double marksToDeducePerFailure = 1d;
        public double marksOnEmptyAnswer = 0d;
        public boolean shouldCancelMarksOnFailure = false;
        public boolean shouldResetMarksOnSuccess = false;
        public boolean allowPartialSuccess = true;
        public boolean allowNegativeFinalScore = false;

        public Configuration()
        {
        }

        /**
         * Field-by-field copy; extractConfiguration uses it so callers cannot change the live
         * settings of a policy.
         */
        public Configuration(Configuration configuration)
        {
            this.marksToAddPerSuccess = configuration.marksToAddPerSuccess;
            this.marksToDeducePerFailure = configuration.marksToDeducePerFailure;
            this.marksOnEmptyAnswer = configuration.marksOnEmptyAnswer;
            this.shouldCancelMarksOnFailure = configuration.shouldCancelMarksOnFailure;
            this.shouldResetMarksOnSuccess = configuration.shouldResetMarksOnSuccess;
            this.allowPartialSuccess = configuration.allowPartialSuccess;
            this.allowNegativeFinalScore = configuration.allowNegativeFinalScore;
        }

        public static Configuration from(RatingPolicyDefinition definition)
        {
            Bundle data = definition.getData();
            return data != null ? from(data) : new Configuration();
        }

        /**
         * Starts from the defaults but overwrites every field, so the initialisers do not survive
         * here. Only allowPartialSuccess passes an explicit fallback of true for a missing key.
         */
        public static Configuration from(Bundle bundle)
        {
            Configuration configuration = new Configuration();

            configuration.marksToAddPerSuccess = bundle.getDouble(DATA_MARKS_TO_ADD_PER_SUCCESS);
            configuration.marksToDeducePerFailure = bundle.getDouble(DATA_MARKS_TO_DEDUCE_PER_FAILURE);
            configuration.marksOnEmptyAnswer = bundle.getDouble(DATA_MARKS_ON_EMPTY_ANSWER);
            configuration.shouldCancelMarksOnFailure = bundle.getBoolean(DATA_MARKS_CANCEL_MARKS_ON_FAILURE);
            //To preserve backward compatibility
            configuration.shouldResetMarksOnSuccess = bundle.getBoolean(
                    bundle.containsKey(DATA_MARKS_RESET_MARKS_ON_SUCCESS) ? DATA_MARKS_RESET_MARKS_ON_SUCCESS : DATA_MARKS_RESET_MARKS_ON_FAILURE);
            configuration.allowPartialSuccess = bundle.getBoolean(DATA_IS_ALLOW_PARTIAL_SUCCESS, true);
            configuration.allowNegativeFinalScore = bundle.getBoolean(DATA_IS_ALLOW_NEGATIVE_FINAL_SCORE);

            return configuration;
        }

    }

    /**
     * Set once at construction; getRating reads it and extractConfiguration hands out copies.
     */
    Configuration configuration;

    String title;
    String description;
    boolean shouldPreferEmbeddedDescription = false;
    /**
     * Format version read from the data; DefinitionBuilder writes 2.1, and the value stays 0 when
     * the definition has no data.
     */
    float typeVersionNumber = 0f;

    public SimpleRatingPolicy(RatingPolicyDefinition definition)
    {
        // Configuration.from falls back to the default configuration when the definition has
        // no data.
        this.configuration = Configuration.from(definition);
        this.title = definition.getTitle();
        this.description = definition.getDescription();

        // The data is read directly here only for the two values that Configuration does not hold.
        if (definition.getData() != null) {
            this.shouldPreferEmbeddedDescription = definition.getData().getBoolean(DATA_SHOULD_PREFER_EMBEDDED_DESCRIPTION);
            this.typeVersionNumber = definition.getData().getFloat(DATA_TYPE_VERSION_NUMBER);
        }

    }

    public Configuration extractConfiguration()
    {
        return new Configuration(configuration);
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    public double getMarksToAddPerSuccess()
    {
        return this.configuration.marksToAddPerSuccess;
    }

    public double getMarksToApplyOnEmptyAnswer()
    {
        return this.configuration.marksOnEmptyAnswer;
    }

    public double getMarksToDeducePerFailure()
    {
        return this.configuration.marksToDeducePerFailure;
    }


    @Override
    public Rating getRating(Exercise result)
    {

        List<Qcm.Proposition> answers = result.getAnswers();
        // The expected answers are those the exercise marks true; successes are later counted
        // against the size of this list.
        List<Qcm.Proposition> answershouldbes = result.getCorrectAnswersByTruth(true);

        // The handler for the exercise's type supplies the expected raw marks and can veto partial
        // success. Through deliberate, it can also end the walk early.
        RatingTypeHandler delegate = Quasatro.retrieveRatingTypeHandler(result);

        /**
         * Handle the case when marks to add per success are relative to the type.
         */

        double marksToAddPerSuccess = configuration.marksToAddPerSuccess;

        // Without reset, the value handed to the Rating constructor is scaled by the type's
        // expected raw marks. For example, 1 mark per success and 3 expected raw marks gives new
        // Rating(3), while with reset it stays 1. Successes still append the unscaled value.
        if (!configuration.shouldResetMarksOnSuccess) {
            marksToAddPerSuccess = marksToAddPerSuccess * delegate.getExpectedRawMarks(result);
        }

        // Only the given propositions marked true are scored; the others are ignored.
        List<Qcm.Proposition> responses = QcmUtils.getPropositionsWithTruth(answers, true);

        Rating rating = new Rating(marksToAddPerSuccess);
        Pair<Exercise, Integer> index;
        boolean hasSucceeded;

        // An untreated exercise is not scored. Only a prospected one with a non-zero empty-answer
        // value gets that value appended before the handler deliberates.
        if (!result.isTreated()) {
            if (result.isProspected() && configuration.marksOnEmptyAnswer != 0d) {
                rating.appendMarks(configuration.marksOnEmptyAnswer);
            }
            delegate.deliberate(result, rating);
            return rating;
        }

        boolean isAllowPartialSuccess = delegate.isAllowPartialSuccess(result);

        int responseIndex = 0;
        for (Qcm.Proposition response : responses) {

            hasSucceeded = false;


            // A response succeeds if it equals any expected answer under the evaluator retrieved
            // for that expected answer, with DEFAULT passed to the lookup; the first match stops
            // the search.
            for (Qcm.Proposition ans : answershouldbes) {
                if (Quasatro.retrievePropositionEvaluator(ans, PropositionEvaluators.DEFAULT)
                        .equals(ans, response)) {
                    hasSucceeded = true;
                    break;
                }
            }

            // The index pairs the exercise with the response's position among the true
            // propositions. It counts from 0 and advances for successes and failures alike.
            index = new Pair<Exercise, Integer>(result, responseIndex++);

            if (hasSucceeded) {
                rating.appendSuccess(configuration.marksToAddPerSuccess, configuration.shouldResetMarksOnSuccess, index);
            } else if (configuration.shouldCancelMarksOnFailure) {
                rating.appendFailure(configuration.marksToDeducePerFailure, index, true);
                delegate.deliberate(result, rating);
                return rating;
            } else {
                rating.appendFailure(configuration.marksToDeducePerFailure, index);
            }

            // A true result from the handler ends the walk early with the rating as it stands,
            // bypassing the final partial-success check.
            if (delegate.deliberate(result, rating))
                return rating;
        }

        // The rating is kept as is when both the configuration and the handler allow partial
        // success, or when the success count equals the number of expected answers. For example, 3
        // expected, 2 matched and partial success disallowed leads to the cancel below.
        if ((configuration.allowPartialSuccess && isAllowPartialSuccess) || rating.getSuccessCount() == answershouldbes.size()) {
            delegate.deliberate(result, rating);
            return rating;
        }

        //Finaly cancel because no total success
        rating.cancel();

        delegate.deliberate(result, rating);
        return rating;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public float getTypeVersionNumber()
    {
        return typeVersionNumber;
    }

    @Override
    public boolean isAllowNegativeFinalScore()
    {
        return configuration.allowNegativeFinalScore;
    }

    public boolean isAllowPartialSuccess()
    {
        return configuration.allowPartialSuccess;
    }

    public boolean shouldCancelMarksOnFailure()
    {
        return configuration.shouldCancelMarksOnFailure;
    }

    public boolean shouldPreferEmbeddedDescription()
    {
        return shouldPreferEmbeddedDescription;
    }

    public boolean shouldResetMarksOnSuccess()
    {
        return configuration.shouldResetMarksOnSuccess;
    }

    /**
     * Writes settings into a RatingPolicyDefinition.Builder under the data keys above.
     */
    public static class DefinitionBuilder
    {
        RatingPolicyDefinition.Builder definition;
        public final float VERSION = 2.1f;

        public DefinitionBuilder()
        {
            definition = new RatingPolicyDefinition.Builder();
        }

        public DefinitionBuilder(RatingPolicyDefinition definition)
        {
            this.definition = new RatingPolicyDefinition.Builder();
            this.definition = definition.buildUpon();
        }

        /**
         * Type and version are written at build time, so every definition from this builder
         * carries TYPE_NAME and VERSION.
         */
        public RatingPolicyDefinition build()
        {
            definition.setType(TYPE_NAME);
            definition.putData(DATA_TYPE_VERSION_NUMBER, VERSION);
            return definition.build();
        }

        public DefinitionBuilder setAllowNegativeFinalScore(boolean allow)
        {
            definition.putData(DATA_IS_ALLOW_NEGATIVE_FINAL_SCORE, allow);
            return this;
        }

        public DefinitionBuilder setAllowPartialSuccess(boolean allow)
        {
            definition.putData(DATA_IS_ALLOW_PARTIAL_SUCCESS, allow);
            return this;
        }

        public DefinitionBuilder setCancelMarksOnFailure(boolean cancel)
        {
            definition.putData(DATA_MARKS_CANCEL_MARKS_ON_FAILURE, cancel);
            return this;
        }

        /**
         * Writes all seven Configuration fields, including the empty-answer and negative-score
         * values that the presets leave out.
         */
        public DefinitionBuilder setConfiguration(Configuration configuration)
        {
            setCancelMarksOnFailure(configuration.shouldCancelMarksOnFailure);
            setMarksToAddPerSuccess(configuration.marksToAddPerSuccess);
            setMarksToDeducePerfailure(configuration.marksToDeducePerFailure);
            setResetMarksOnSuccess(configuration.shouldResetMarksOnSuccess);
            setAllowPartialSuccess(configuration.allowPartialSuccess);
            setAllowNegativeFinalScore(configuration.allowNegativeFinalScore);
            setMarksOnNoAnswer(configuration.marksOnEmptyAnswer);
            return this;
        }

        public DefinitionBuilder setDescription(String description)
        {
            definition.setDescription(description);
            return this;
        }

        public DefinitionBuilder setIconUri(String uri)
        {
            definition.setIconUri(uri);
            return this;
        }

        public DefinitionBuilder setMarksOnNoAnswer(double marks)
        {
            definition.putData(DATA_MARKS_ON_EMPTY_ANSWER, marks);
            return this;
        }

        public DefinitionBuilder setMarksToAddPerSuccess(double marks)
        {
            definition.putData(DATA_MARKS_TO_ADD_PER_SUCCESS, marks);
            return this;
        }

        public DefinitionBuilder setMarksToDeducePerfailure(double marks)
        {
            definition.putData(DATA_MARKS_TO_DEDUCE_PER_FAILURE, marks);
            return this;
        }

        public DefinitionBuilder setPreferEmbeddedDescription(boolean prefer)
        {
            definition.putData(DATA_SHOULD_PREFER_EMBEDDED_DESCRIPTION, prefer);
            return this;
        }

        public DefinitionBuilder setResetMarksOnSuccess(boolean reset)
        {
            definition.putData(DATA_MARKS_RESET_MARKS_ON_SUCCESS, reset);
            return this;
        }

        public DefinitionBuilder setTitle(String title)
        {
            definition.setTitle(title);
            return this;
        }
    }
}
