/*
 * Cuts each multiple-choice question down to one randomly picked true proposition followed by
 * shuffled false ones, capped at maxChoices, and replaces the question's propositions in place.
 * The questionnaire overloads apply this to every question, and the overloads without a Random
 * create one.
 */
package com.quasatro.quizzer.core.utils;

import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.utils.QcmUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Toolkits {

    public static Questionnaire quizefy(Questionnaire questionnaire, int maxChoices) {
        return quizefy(new Random(), questionnaire, maxChoices);
    }

    public static Questionnaire quizefy(Random random, Questionnaire questionnaire, int maxChoices) {
        for (Qcm qcm : questionnaire.getQcms())
            quizefy(random, qcm, maxChoices);
        return questionnaire;
    }


    public static Qcm quizefy(Qcm qcm, int maxChoices) {
        return quizefy(new Random(), qcm, maxChoices);
    }

    public static Qcm quizefy(Random random, Qcm qcm, int maxChoices) {
        ArrayList<Qcm.Proposition> choices = new ArrayList<>();
        List<Qcm.Proposition> truths = QcmUtils.getPropositionsWithTruth(qcm, true);
        List<Qcm.Proposition> others = QcmUtils.getPropositionsWithTruth(qcm, false);
        Collections.shuffle(others);

        // The true proposition always comes first; a question with no true proposition makes
        // nextInt(0) throw.
        choices.add(truths.get(random.nextInt(truths.size())));

        for (int i = 0; i < others.size(); i++) {
            final Qcm.Proposition iChoice = others.get(i);
            choices.add(iChoice);
            // The size is checked after adding, so one false proposition is kept whenever any
            // exist, even with maxChoices 1; with maxChoices 4 and five false ones, the result is
            // the truth plus three.
            if (choices.size() >= maxChoices)
                break;

        }

        qcm.setPropositions(choices);
        return qcm;
    }
}
