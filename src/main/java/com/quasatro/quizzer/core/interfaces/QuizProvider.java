/*
 * Extends an exercise provider with forward iteration through hasNext and next.
 */
package com.quasatro.quizzer.core.interfaces;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.interfaces.ExerciseProvider;

public interface QuizProvider extends ExerciseProvider {

    boolean hasNext();

    Exercise next();

}
