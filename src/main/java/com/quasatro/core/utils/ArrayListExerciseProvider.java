/*
 * Serves exercises by position from a list it keeps by reference, either the one passed in or the
 * one a Test returns, so later changes to that list show through every read.
 */
package com.quasatro.core.utils;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Test;
import com.quasatro.core.interfaces.ExerciseProvider;

import java.util.List;

public class ArrayListExerciseProvider implements ExerciseProvider {
    protected final List<Exercise> exercises;

    public ArrayListExerciseProvider(Test test) {
        this(test.getExercises());
    }

    public ArrayListExerciseProvider(List<Exercise> exercises) {
        this.exercises = exercises;
    }

    @Override
    public Exercise getExercise(int position) {
        return exercises.get(position);
    }

    @Override
    public List<Exercise> getExercises() {
        return exercises;
    }
}
