/*
 * Supplies Exercise objects, one per int argument or all as a list.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Exercise;

import java.util.List;

public interface ExerciseProvider {

    Exercise getExercise(int i);

    List<Exercise> getExercises();

}
