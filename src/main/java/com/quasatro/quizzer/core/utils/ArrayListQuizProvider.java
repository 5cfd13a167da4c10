/*
 * Steps through the parent provider's exercises in list order, keeping the last returned one and
 * finding its place with indexOf on each call.
 */
package com.quasatro.quizzer.core.utils;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Test;
import com.quasatro.core.utils.ArrayListExerciseProvider;
import com.quasatro.quizzer.core.interfaces.QuizProvider;

import java.util.List;

public class ArrayListQuizProvider extends ArrayListExerciseProvider implements QuizProvider {

    /**
     * Null before the first call to next, and again after the end is passed, which makes iteration
     * start over.
     */
    Exercise currentExercise;

    public ArrayListQuizProvider(Test exercises) {
        super(exercises);
    }

    public ArrayListQuizProvider(List<Exercise> exercises) {
        super(exercises);
    }

    @Override
    public boolean hasNext() {
        if (currentExercise == null && exercises.isEmpty())
            return false;
        // Before the first call, indexOf(null) gives -1 unless the list holds a null, so a
        // non-empty list reports true.
        return exercises.indexOf(currentExercise) < exercises.size() - 1;
    }

    @Override
    public Exercise next() {
        // An empty list throws here because get(0) needs an element, so check hasNext first.
        if (currentExercise == null)
            return currentExercise = exercises.get(0);
        final int idx = exercises.indexOf(currentExercise);
        if (idx < exercises.size() - 1)
            return currentExercise = exercises.get(idx + 1);
        else {
            currentExercise = null;
            return null;
        }
    }

}
