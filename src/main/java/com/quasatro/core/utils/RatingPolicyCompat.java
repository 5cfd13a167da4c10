/*
 * Bridges legacy marks-policy definitions into the rating-policy model.
 * convertToRatingPolicyDefinition maps a recognised MarksPolicy constant onto a SimpleRatingPolicy
 * preset with one mark per success and, where the preset deducts, one mark per failure. Anything
 * else becomes a definition of the compat type whose title carries the marks-policy description.
 * FACTORY_COMPAT_V2 reads such a definition back: it decodes the title and retries the preset
 * mapping. If that yields nothing or throws, it returns a policy that decodes again on each rating
 * and turns the legacy Marks into a Rating.
 */
package com.quasatro.core.utils;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Marks;
import com.quasatro.core.entities.RatingPolicyDefinition;
import com.quasatro.core.interfaces.MarksPolicy;
import com.quasatro.core.interfaces.MarksPolicyDefinition;
import com.quasatro.core.interfaces.RatingPolicy;

public class RatingPolicyCompat
{
    /**
     * Type name stamped on the fallback definitions built by convertToRatingPolicyDefinition.
     */
    public static final String NAME_MARKS_FACTORY_COMPAT_V2 = "marks_policy_compat";

    public static RatingPolicy.Factory FACTORY_COMPAT_V2 = new RatingPolicy.Factory()
    {
        @Override
        public RatingPolicy createPolicy(final RatingPolicyDefinition definition)
        {
            try {
                // The definition title must be decodable by DEFAULT_DECODER; a decode failure
                // lands in the catch below and selects the fallback policy.
                MarksPolicyDefinition mb = MarksPolicyDefinition.DEFAULT_DECODER.decode(definition.getTitle());

                RatingPolicyDefinition rpd = internalConvertToRatingPolicyDefinition(mb.getPolicy(null));


                // Thrown only to reach the local catch, so an unrecognised policy is served by the
                // fallback instead of escaping to the caller.
                if (rpd == null)
                    throw new IllegalArgumentException("No suitable RatingPolicy can be created");

                return SimpleRatingPolicy.FACTORY.createPolicy(rpd);
            }
            catch (Exception e) {
                e.printStackTrace();

                // Fallback policy: nothing is cached, so the title is decoded and the legacy
                // policy looked up again on every getRating call.
                return new RatingPolicy()
                {
                    @Override
                    public Rating getRating(Exercise exercise)
                    {
                        try {
                            MarksPolicyDefinition mb = MarksPolicyDefinition.DEFAULT_DECODER.decode(definition.getTitle());

                            Marks marks = mb.getPolicy(null).getMarks(exercise);

                            return new Rating(marks.getValue(), marks.getMaximum(), marks.hasBeenCanceled());

                        }catch (Exception e) {
                            e.printStackTrace();
                            // Decoding or rating threw: callers get the cause instead of a null
                            // Rating.
                            throw new IllegalStateException("The exercise cannot be rated with this policy", e);
                        }
                    }

                    @Override
                    public boolean isAllowNegativeFinalScore()
                    {
                        return false;
                    }
                };
            }
        }
    };

    /**
     * Matches by reference against the MarksPolicy constants. For example, ALL_OR_MINUS becomes
     * the all-or-minus preset adding 1 and deducting 1, while an unlisted or null policy returns
     * null.
     */
    private static RatingPolicyDefinition internalConvertToRatingPolicyDefinition(MarksPolicy policy)
    {
        RatingPolicyDefinition definition;

        if (policy == MarksPolicy.ALL_OR_NOTHING)
            definition = SimpleRatingPolicy.createDefinitionAllOrNothing(1d);
        else if (policy == MarksPolicy.ALL_OR_MINUS)
            definition = SimpleRatingPolicy.createDefinitionAllOrMinus(1d, 1d);
        else if (policy == MarksPolicy.ONE_PER_SUCCESS)
            definition = SimpleRatingPolicy.createDefinitionAddMarksPerSuccess(1d);
        else if (policy == MarksPolicy.SUCCESS_PLUS__ANNUL_ON_ERROR)
            definition = SimpleRatingPolicy.createDefinitionAddPerSuccessAnnulOnFailure(1d);
        else if (policy == MarksPolicy.SUCCESS_PLUS__FAIL_ANNUL_AND_MINUS)
            definition = SimpleRatingPolicy.createDefinitionAddPerSuccessAnnulAndDeduceOnFailure(1d, 1d);
        else if (policy == MarksPolicy.SUCCESS_PLUS__MINUS_ON_ERROR)
            definition = SimpleRatingPolicy.createDefinitionAddPerSuccessMinusPerFailure(1d, 1d);
        else
            definition = null;

        if (definition != null) {
            // Rebuilds the preset so that its title equals its description.
            return definition.buildUpon().setDescription(definition.getDescription())
                    .setTitle(definition.getDescription()).build();
        }


        return null;
    }

    private static RatingPolicyDefinition internalConvertToRatingPolicyDefinition(MarksPolicyDefinition mb)
    {
        return internalConvertToRatingPolicyDefinition(mb.getPolicy(null));
    }

    /**
     * Never returns null: a recognised policy yields a preset, and any other yields a compat-type
     * definition that carries only a type and a title.
     */
    public static RatingPolicyDefinition convertToRatingPolicyDefinition(MarksPolicyDefinition mb)
    {
        RatingPolicyDefinition definition = internalConvertToRatingPolicyDefinition(mb);

        if (definition != null)
            return definition;

        String title = mb.getDescription();

        // When the a_2.p check on the description holds, the title is replaced by the literal
        // one_per_success.
        if (android.support.v4.media.session.a_2.p(title))
            title = "one_per_success";

        return new RatingPolicyDefinition.Builder().setType(NAME_MARKS_FACTORY_COMPAT_V2).setTitle(title).build();
    }

}
