/*
 * Scores an exercise into a Rating, with a factory that builds policies from stored definitions
 * and a shared default policy.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.RatingPolicyDefinition;
import com.quasatro.core.utils.Rating;
import com.quasatro.core.utils.SimpleRatingPolicy;

public interface RatingPolicy {


    /**
     * Default policy adds 1.0 mark for each success.
     */
    RatingPolicy DEFAULT = new SimpleRatingPolicy(SimpleRatingPolicy.createDefinitionAddMarksPerSuccess(1.0));

    interface Factory {
        RatingPolicy createPolicy(RatingPolicyDefinition definition);
    }

    Rating getRating(Exercise exercise);

    boolean isAllowNegativeFinalScore();
}
