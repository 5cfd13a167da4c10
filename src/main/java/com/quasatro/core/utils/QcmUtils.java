/*
 * Static helpers on a qcm's propositions: filtering by truth, copying, comparing, and shaping the
 * list for a session. makeAlive and shuffleQcmPropositions ask the type handlers from Quasatro
 * before reordering. customiseQcm trims the list to counts of true and other propositions. The
 * nested writer and reader turn an answer list into a JSON object and back through Gson.
 */
package com.quasatro.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.PropositionRandomizationTypeHandler;
import com.quasatro.core.interfaces.QcmTypeHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers on a qcm's propositions: truth filters, copies, comparison, shuffling and trimming.
 */
public final class QcmUtils {

    public static List<Qcm.Proposition> getPropositionsWithTruth(Qcm qcm, boolean truth) {
        return getPropositionsWithTruth(qcm.getPropositions(), truth);
    }

    /**
     * The propositions whose truth equals the given one, in their order; null gives an empty list.
     */
    public static List<Qcm.Proposition> getPropositionsWithTruth(List<Qcm.Proposition> propositions, boolean truth) {
        List<Qcm.Proposition> list = new ArrayList<>();
        if (propositions != null)
            for (Qcm.Proposition p : propositions)
                if (p != null && p.getTruth() == truth) list.add(p);
        return list;
    }

    public static List<Qcm.Proposition> copyPropositions(List<Qcm.Proposition> propositions) {
        List<Qcm.Proposition> list = new ArrayList<>();
        if (propositions != null)
            for (Qcm.Proposition p : propositions) list.add(new Qcm.Proposition(p));
        return list;
    }

    /**
     * Same label, text and resource uris; labels and texts ignore case unless caseSensitive.
     */
    public static boolean isEquals(Qcm.Proposition a, Qcm.Proposition b, boolean caseSensitive) {
        // Two nulls are equal; one null is not.
        if (a == null || b == null) return a == b;
        return sameText(a.getLabel(), b.getLabel(), caseSensitive) && sameText(a.getText(), b.getText(), caseSensitive)
                && Objects.equals(a.getUriMap(), b.getUriMap());
    }

    private static boolean sameText(String a, String b, boolean caseSensitive) {
        if (a == null || b == null) return a == b;
        return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
    }

    /**
     * Shuffles the propositions in place when the qcm type allows it.
     */
    public static Qcm shuffleQcmPropositions(Qcm qcm) {
        // Fewer than two propositions are left as they are.
        if (qcm.getPropositionCount() > 1 && Quasatro.retrieveTypeHandler(qcm, QcmTypeHandler.DEFAULT).isTypeAllowPropositionRandomization())
            Collections.shuffle(qcm.getPropositions());
        return qcm;
    }

    /**
     * Prepares the qcm in place for a session: applies its type arrangement, then shuffles the
     * propositions when its randomization type asks for it, the questionnaire's random flag
     * being the request.
     */
    public static Qcm makeAlive(Questionnaire questionnaire, Qcm qcm) {
        QcmTypeHandler typeHandler = Quasatro.retrieveTypeHandler(qcm, QcmTypeHandler.DEFAULT);
        // The type arrangement runs first, so any shuffle works on the prepared list.
        typeHandler.prepare(qcm.getPropositions());
        if (typeHandler.isTypeAllowPropositionRandomization()) {
            PropositionRandomizationTypeHandler randomization = Quasatro.retrievePropositionRandomizationTypeHandler(qcm, PropositionRandomizationTypeHandler.IF_NEEDED);
            if (randomization.shouldRandomize(questionnaire.isRandomEnable(), qcm))
                randomization.randomizePropositions(qcm);
        }
        return qcm;
    }

    /**
     * Keeps at most maxTruthPropositionCount true propositions and maxPropositionCount in all (a
     * value of zero or less means no limit), true ones first chosen; with shuffle the picks are
     * random and the kept propositions shuffled, otherwise the first ones are kept in order.
     */
    public static Qcm customiseQcm(Qcm qcm, boolean shuffle, int maxPropositionCount, int maxTruthPropositionCount) {
        // Example: true T1 T2 T3, false F1 F2 F3, max 4, max truths 2, no shuffle: truths become
        // T1 T2, kept is T1 T2 F1 F2, and the result follows the qcm's order. With max 1 and
        // truths unlimited, kept T1 T2 T3 is cut to T1.
        List<Qcm.Proposition> truths = getPropositionsWithTruth(qcm, true);
        List<Qcm.Proposition> others = getPropositionsWithTruth(qcm, false);
        if (shuffle) {
            Collections.shuffle(truths);
            Collections.shuffle(others);
        }
        if (maxTruthPropositionCount > 0 && truths.size() > maxTruthPropositionCount)
            truths = truths.subList(0, maxTruthPropositionCount);
        List<Qcm.Proposition> kept = new ArrayList<>(truths);
        for (Qcm.Proposition p : others)
            if (maxPropositionCount <= 0 || kept.size() < maxPropositionCount) kept.add(p);
        // Needed when the true propositions alone exceed the total limit.
        if (maxPropositionCount > 0 && kept.size() > maxPropositionCount)
            kept = kept.subList(0, maxPropositionCount);
        List<Qcm.Proposition> result = new ArrayList<>();
        if (shuffle) {
            result.addAll(kept);
            Collections.shuffle(result);
        } else {
            for (Qcm.Proposition p : qcm.getPropositions())
                if (kept.contains(p)) result.add(p);
        }
        qcm.setPropositions(result);
        return qcm;
    }

    public static class JSONWriter {
        /**
         * The answers as {"answers": [...]}, each proposition in its JSON form.
         */
        public static JSONObject answersToJSONObject(List<Qcm.Proposition> answers) {
            try {
                // Gson writes the list and org.json parses it into the array, so the field names
                // are the ones Gson wrote.
                return new JSONObject().put("answers", new JSONArray(new Gson().toJson(answers)));
            } catch (JSONException e) {
                // The checked JSONException becomes an unchecked IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static class JSONReader {
        public static Qcm qcmFromJSONObject(String json) {
            return new Gson().fromJson(json, Qcm.class);
        }

        /**
         * Reads back what {@link JSONWriter#answersToJSONObject(List)} wrote.
         */
        public static List<Qcm.Proposition> extractAnswers(String json) {
            try {
                // A missing "answers" key or malformed text throws JSONException, rethrown as
                // IllegalArgumentException.
                String array = new JSONObject(json).getJSONArray("answers").toString();
                return new Gson().fromJson(array, new TypeToken<List<Qcm.Proposition>>() {
                }.getType());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
