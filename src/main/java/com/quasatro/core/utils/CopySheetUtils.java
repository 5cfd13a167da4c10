/*
 * Rebuilds a Test or its exercises from a questionnaire and a saved copy sheet, matching questions
 * and propositions by signature. restoreAsTest gives Test a selector that picks the
 * questionnaire's Qcms answered on the sheet, in questionnaire order or sheet order, then lets
 * Test restore the saved state. restoreTestState copies answers, time left, finalisation state and
 * extras from a sheet onto an existing Test's exercises.
 */
package com.quasatro.core.utils;

import com.quasatro.core.entities.CopySheet;
import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Marks;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.entities.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CopySheetUtils {

    public static Test restoreAsTest(CopySheet copySheet, Questionnaire questionnaire) {
        return restoreAsTest(copySheet, questionnaire, false);
    }

    public static Test restoreAsTest(CopySheet copySheet, Questionnaire questionnaire, boolean keepQuestionnaireOrder) {

        Test test = new Test(questionnaire, null, keepQuestionnaireOrder ? source -> filterQcmsByPropositions(copySheet, source) :
                source -> filterQcmsBySheetInputs(copySheet, source));

        test.restoreState(copySheet);
        return test;
    }

    static List<Qcm> filterQcmsByPropositions(CopySheet copy, Questionnaire source) {
        List<Qcm> r = new ArrayList<>();
        // The outer loop over the questionnaire keeps its question order, and a question matched
        // by two sheets is added twice. Propositions keep questionnaire order, narrowed to those
        // the sheet has inputs for, or left whole when none match; setPropositions changes the
        // questionnaire's own Qcm objects.
        for (Qcm qcm : source.getQcms()) {
            for (CopySheet.Sheet sheet : copy.getSheets()) {
                if (Objects.equals(qcm.getSignature(), sheet.getQcmSignature())) {
                    List<Qcm.Proposition> psl = new ArrayList<>();
                    for (Qcm.Proposition ps : qcm.getPropositions()) {
                        if (sheet.containsPropositionInput(ps.getSignature()))
                            psl.add(ps);
                    }
                    if (!psl.isEmpty())
                        qcm.setPropositions(psl);

                    r.add(qcm);

                }
            }
        }
        return r;
    }

    static List<Qcm> filterQcmsBySheetInputs(CopySheet copy, Questionnaire source) {
        List<Qcm> r = new ArrayList<>();
        for (CopySheet.Sheet s : copy.getSheets()) {
            for (Qcm qcm : source.getQcms()) {
                if (Objects.equals(qcm.getSignature(), s.getQcmSignature())) {
                    List<Qcm.Proposition> po = new ArrayList<>();
                    // Proposition order follows the sheet's inputs: inputs for B then A give the
                    // list [B, A], whatever order the questionnaire uses.
                    for (CopySheet.Input i : s.getInputs()) {
                        for (Qcm.Proposition pos : qcm.getPropositions()) {
                            if (Objects.equals(i.getPropositionSignature(), pos.getSignature()))
                                po.add(pos);
                        }
                    }
                    if (!po.isEmpty())
                        qcm.setPropositions(po);

                    r.add(qcm);

                }
            }
        }
        return r;
    }

    public static List<Exercise> getExercises(CopySheet copy, Questionnaire source) {
        Test test = new Test(source);
        test.restoreState(copy);
        return test.getExercises();
    }

    @Deprecated
    public static Marks getMarks(CopySheet copy) {
        // A null sheet gives Marks(0, 0) instead of failing.
        return copy != null ? copy.getMarks() : new Marks(0, 0);
    }

    public static void restoreTestState(Test test, CopySheet sheet) {

        for (Exercise exo : test.getExercises()) {
            CopySheet.Sheet s = sheet.getSheetByQcmSignature(exo.getQcmSignature());
            if (s == null)
                continue;
            exo.setProspected(s.isProspected());
            // && binds tighter than ||, so an "open" question always takes this branch, while
            // "auto" and "select_all" take it only with one proposition. These read the first
            // input's label as the whole answer.
            if (("auto".equals(exo.getQcmType()) || "select_all".equals(exo.getQcmType()))
                    && exo.getPropositionCount() == 1 || "open".equals(exo.getQcmType()))
                exo.setAnswer(s.getInput(0).getLabel());
            else for (Qcm.Proposition p : exo.getAnswers()) {
                for (CopySheet.Input i : s.getInputs()) {
                    // Inputs match answers by proposition signature; a later matching input
                    // overwrites an earlier one's truth and label.
                    if (i.getPropositionSignature().equals(p.getSignature())) {
                        p.setTruth(i.getTruth());
                        p.setLabel(i.getLabel());
                    }
                }
            }

        }
        // Timing, state and extras are copied even when no exercise found a sheet.
        test.timeLeft = sheet.getTimeLeftMillisec();
        test.state = sheet.getFinalizationState();
        test.putExtras(sheet.getExtras());
    }

    public static String toHumanReadableString(CopySheet copySheet) {
        return "Title: " + copySheet.getTitle() +
                " (" + copySheet.getQuestionnaireCodeVersion() + ")"
                + "\nId: [" + copySheet.getId() + "]"
                + "\nTime Left: " + copySheet.getTimeLeftMillisec()
                + "\nDate: " + copySheet.getCreatedAt();
    }
}
