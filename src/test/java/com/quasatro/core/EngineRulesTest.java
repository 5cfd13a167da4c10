/*
 * Checks the rules that turn an exercise of a qcm into marks: how each rating type scores ticked
 * or typed answers, how each proposition evaluator accepts or refuses a typed answer, and how each
 * qcm type handler picks a rating type and prepares the answers. Small builders make a typed qcm
 * from "+"/"-" labels, tick answers in a new Exercise and read its rating under
 * RatingPolicy.DEFAULT as text such as "1.0/2.0", so each case is one string compared to another.
 * Rating handlers are also given hand-made Rating objects, to test when they count a rating as
 * settled and how they adjust it in place.
 */
package com.quasatro.core;

import static org.junit.Assert.*;

import com.quasatro.core.engines.Quasatro;
import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.interfaces.QcmTypeHandler;
import com.quasatro.core.interfaces.RatingPolicy;
import com.quasatro.core.interfaces.RatingTypeHandler;
import com.quasatro.core.utils.PropositionEvaluators;
import com.quasatro.core.utils.Rating;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The rules a test's rating rests on: rating types, proposition evaluators and qcm type handlers,
 * as an exercise of a qcm meets them.
 */
public class EngineRulesTest {

    /** A qcm of the type; "+label" is a true proposition, "-label" a false one. */
    static Qcm qcm(String type, String... props) {
        // The first character is only a truth flag and is stripped, so "+Neon" is a true
        // proposition labelled Neon; any first character other than '+' gives a false one, and an
        // empty string fails on substring.
        List<Qcm.Proposition> list = new ArrayList<>();
        for (String p : props)
            list.add(new Qcm.Proposition(p.substring(1), p.charAt(0) == '+'));
        Qcm qcm = new Qcm(new Qcm.Question("?"), list);
        qcm.setType(type);
        return qcm;
    }

    /** The default policy's rating once the given labels are ticked. */
    static String rate(Qcm qcm, String... ticked) {
        Exercise exercise = new Exercise(qcm);
        // Ticks go to the exercise's answers, not the qcm's propositions, matched by label; a
        // label that matches none is ignored and one that matches several ticks them all.
        for (String label : ticked)
            for (Qcm.Proposition p : exercise.getAnswers())
                if (label.equals(p.getLabel())) p.setTruth(true);
        return exercise.getRating(RatingPolicy.DEFAULT).toString();
    }

    /** The default policy's rating of a typed answer to a one answer open qcm. */
    static String typed(String evalType, String expected, String answer) {
        // The one true proposition carries the expected text and the evaluator name, null for the
        // default one; setAnswer then puts the typed text, so the rating is 1.0/1.0 when the
        // evaluator accepts it and 0.0/1.0 when not.
        Qcm.Proposition p = new Qcm.Proposition(expected, true);
        p.setEvalType(evalType);
        Exercise exercise = new Exercise(new Qcm(new Qcm.Question("?"), p));
        exercise.setAnswer(answer);
        return exercise.getRating(RatingPolicy.DEFAULT).toString();
    }

    /**
     * Starts at max marks to reach, then records successes each worth success marks and failures
     * worth none; rating(2, 1, 1, 2) holds 1 of 2 marks with one success and two failures.
     */
    static Rating rating(double max, double success, int successes, int failures) {
        Rating r = new Rating(max);
        for (int i = 0; i < successes; i++) r.appendSuccess(success, null);
        for (int i = 0; i < failures; i++) r.appendFailure(0, null);
        return r;
    }

    @Test
    public void ratingTypes() {
        // Two true and one false proposition, so select_each has 2 marks to reach and select_all
        // 1.
        String[] gases = {"+Neon", "+Argon", "-Sodium"};
        // found_each (select_each): partial success counts, each right answer a mark
        assertEquals("found_each", new Exercise(qcm("select_each", gases)).getRatingType());
        // Neon alone gives 1 of 2, Neon and Argon 2 of 2, and Neon with the wrong Sodium still 1
        // of 2: a wrong tick takes no mark away under found_each.
        assertEquals("1.0/2.0 2.0/2.0 1.0/2.0", rate(qcm("select_each", gases), "Neon") + " "
                + rate(qcm("select_each", gases), "Neon", "Argon") + " " + rate(qcm("select_each", gases), "Neon", "Sodium"));
        // found_all (select_all): one mark for all right answers and none wrong, else nothing
        assertEquals("0.0/1.0 1.0/1.0 0.0/1.0", rate(qcm("select_all", gases), "Neon") + " "
                + rate(qcm("select_all", gases), "Neon", "Argon") + " " + rate(qcm("select_all", gases), "Neon", "Sodium"));
        // found_one (open): the first typed answer settles it
        Exercise open = new Exercise(qcm("open", "+Paris", "+Lutetia"));
        assertEquals("found_one", open.getRatingType());
        // setAnswer replaces the typed answer, so one exercise is rated twice: Lutetia matches the
        // second true proposition for 1.0/1.0, Rome matches none for 0.0/1.0.
        open.setAnswer("Lutetia");
        String right = open.getRating(RatingPolicy.DEFAULT).toString();
        open.setAnswer("Rome");
        assertEquals("1.0/1.0 0.0/1.0", right + " " + open.getRating(RatingPolicy.DEFAULT));
        Exercise e = new Exercise(qcm("select_each", gases));
        Rating r = rating(1, 1, 0, 0);
        // With nothing recorded found_one is open, one failure settles it, and found_each stays
        // open after one success and two failures.
        assertFalse(RatingTypeHandler.FOUND_ONE.deliberate(e, r));
        assertTrue(RatingTypeHandler.FOUND_ONE.deliberate(e, rating(1, 1, 0, 1)));
        assertFalse(RatingTypeHandler.FOUND_EACH.deliberate(e, rating(2, 1, 1, 2)));
        // match_each: both sides of a pair count, so marks and counts are halved; not settled before all ticked answers
        Exercise pairs = new Exercise(qcm("match_each_column", "+a", "+1", "+b", "+2"));
        // All four answers are ticked, making two pairs, so the expected success count is 2.
        for (Qcm.Proposition p : pairs.getAnswers()) p.setTruth(true);
        assertEquals("match_each", pairs.getRatingType());
        assertEquals(2, RatingTypeHandler.MATCH_EACH.getExpectedSuccessCount(pairs));
        r = rating(2, 1, 1, 0);
        // One success out of four ticked answers leaves it open.
        assertFalse(RatingTypeHandler.MATCH_EACH.deliberate(pairs, r));
        r = rating(2, 1, 2, 2);
        // Two successes and two failures cover all four ticked answers and settle it; deliberate
        // then halves r in place, from 2.0 marks, 2 successes and 2 failures to 1.0, 1 and 1.
        assertTrue(RatingTypeHandler.MATCH_EACH.deliberate(pairs, r));
        assertEquals("1.0/2.0 1 1", r + " " + r.getSuccessCount() + " " + r.getFailureCount());
        r = rating(2, 1, 4, 0);
        // Four successes at 1 mark are 4.0, halved to 2.0 of 2 with 2 successes.
        assertTrue(RatingTypeHandler.MATCH_EACH.deliberate(pairs, r));
        assertEquals("2.0/2.0 2", r + " " + r.getSuccessCount());
        // match_all: a failure settles at once, all matched keeps the full mark, less is halved
        r = rating(1, 0.25, 1, 1);
        // One failure settles match_all at once and the 0.25 already reached is kept.
        assertTrue(RatingTypeHandler.MATCH_ALL.deliberate(pairs, r));
        assertEquals("0.25/1.0", r.toString());
        r = rating(1, 0.25, 4, 0);
        // Four successes of 0.25 reach the full 1.0, which stays whole.
        assertTrue(RatingTypeHandler.MATCH_ALL.deliberate(pairs, r));
        assertEquals("1.0/1.0", r.toString());
        r = rating(1, 0.2, 4, 0);
        // Four successes of 0.2 reach 0.8, short of the full mark, so it is halved to 0.4.
        assertTrue(RatingTypeHandler.MATCH_ALL.deliberate(pairs, r));
        assertEquals(0.4, r.getReachedMarks(), 1e-9);
        // Three successes without a failure, one short of the four ticked answers, leave it open.
        assertFalse(RatingTypeHandler.MATCH_ALL.deliberate(pairs, rating(1, 0.25, 3, 0)));
        // names as stored in exercises
        for (String name : new String[]{"found_all", "found_each", "found_one", "match_all", "match_each"})
            assertNotNull(Quasatro.retrieveRatingTypeHandler(name));
        // An unknown name throws instead of returning null.
        assertThrows(Quasatro.TypeNotSupportedException.class, () -> Quasatro.retrieveRatingTypeHandler("found_some"));
        System.out.println("RATING TYPES select_each " + rate(qcm("select_each", gases), "Neon") + ", select_all "
                + rate(qcm("select_all", gases), "Neon") + ", open " + right);
    }

    @Test
    public void propositionEvaluators() {
        // The default evaluator ignores case but not extra punctuation, math_label_equals accepts
        // .50 for 0.5 but not 5, and the Levenshtein one takes a one-letter slip but not another
        // first name.
        String[][] cases = {
                // evaluator, expected, accepted answer, refused answer
                {null, "Paris", "paris", "Paris!"},
                {"label_equals", "Paris", "PARIS", "Pari"},
                {"label_contains", "Paris", "It is Paris", "Lyon"},
                {"label_match_pattern", "pa.*s", "Paris", "Perth"},
                {"math_label_equals", "0.5", ".50", "5"},
                {"label_levenshtein_distance", "Marie Curie", "Marie Cury", "Pierre Curie"},
        };
        StringBuilder b = new StringBuilder("EVALUATORS");
        for (String[] c : cases) {
            String accepted = typed(c[0], c[1], c[2]), refused = typed(c[0], c[1], c[3]);
            b.append(' ').append(c[0]).append(": ").append(c[2]).append('=').append(accepted).append(' ').append(c[3]).append('=').append(refused);
            // The message names the evaluator and answer, so a failure shows which row broke.
            assertEquals(c[0] + " " + c[2], "1.0/1.0", accepted);
            assertEquals(c[0] + " " + c[3], "0.0/1.0", refused);
        }
        System.out.println(b);
        // the case of the expected proposition decides; the distance threshold is an extra
        Qcm.Proposition expected = new Qcm.Proposition("Paris", true), answer = new Qcm.Proposition("PARIS", true);
        // Case sensitivity is read from the expected proposition, so marking it there alone makes
        // both LABEL_EQUALS and EQUALS refuse PARIS.
        expected.setCaseSensitive(true);
        assertFalse(PropositionEvaluators.LABEL_EQUALS.equals(expected, answer));
        assertFalse(PropositionEvaluators.EQUALS.equals(expected, answer));
        Qcm.Proposition curie = new Qcm.Proposition("Marie Curie", true);
        // Raising the minimum to 0.9 through this extra makes the evaluator refuse Marie Cury,
        // which it accepted in the table above.
        curie.putExtra("quasatro_expected_label_minimum_levenshtein_distance", 0.9);
        assertFalse(PropositionEvaluators.LABEL_LEVENSHTEIN_DISTANCE.equals(curie, new Qcm.Proposition("Marie Cury")));
        // A null name resolves to the DEFAULT instance itself.
        assertSame(PropositionEvaluators.DEFAULT, Quasatro.retrievePropositionEvaluator((String) null));
        assertThrows(Quasatro.TypeNotSupportedException.class, () -> Quasatro.retrievePropositionEvaluator("sounds_like"));
    }

    @Test
    public void qcmTypeHandlers() {
        // Each qcm type beside the rating type its exercise must report; auto rates like
        // select_each, as found_each.
        String[][] types = {{"select_each", "found_each"}, {"select_all", "found_all"}, {"open", "found_one"},
                {"put_in_order", "found_all"}, {"fill_in_each_blank", "found_each"}, {"fill_in_all_blank", "found_all"},
                {"enumerate_each", "found_each"}, {"enumerate_all", "found_all"}, {"match_each_column", "match_each"},
                {"match_all_column", "match_all"}, {"auto", "found_each"}};
        for (String[] t : types) {
            Exercise e = new Exercise(qcm(t[0], "+a", "+b", "-c", "-d"));
            assertEquals(t[0], t[1], e.getRatingType());
            // the answers to fill start blank, the ones to choose keep their labels
            boolean blank = t[0].matches("open|fill_in.*|enumerate.*");
            List<String> ls = labels(e.getAnswers());
            assertEquals(t[0], blank ? "[null, null, null, null]" : "[a, b, c, d]", (blank ? ls : new TreeSet<>(ls)).toString());
            // Randomizing propositions is allowed only for the select types and auto.
            assertEquals(t[0], t[0].matches("select.*|auto"), Quasatro.retrieveQcmTypeHandler(t[0]).isTypeAllowPropositionRandomization());
        }
        // With a single true proposition select_each rates as found_all, so the handler's choice
        // can depend on the qcm's content.
        assertEquals("found_all", QcmTypeHandler.SELECT_EACH.getRatingType(qcm("select_each", "+a")));
        assertSame(QcmTypeHandler.DEFAULT, Quasatro.retrieveQcmTypeHandler((String) null));
        assertThrows(Quasatro.TypeNotSupportedException.class, () -> Quasatro.retrieveQcmTypeHandler("drag_and_drop"));
        // put in order: the answers come shuffled
        String[] steps = {"+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8"};
        List<String> order = labels(new Exercise(qcm("put_in_order", steps)).getAnswers());
        // Eight steps make it very unlikely that a shuffle returns the given order; the set check
        // then proves no step was lost or doubled.
        assertNotEquals("[1, 2, 3, 4, 5, 6, 7, 8]", order.toString());
        assertEquals(new HashSet<>(List.of("1", "2", "3", "4", "5", "6", "7", "8")), new HashSet<>(order));
        // match columns: pairs rebuilt left/right with no right item beside its own partner
        for (String type : new String[]{"match_each_column", "match_all_column"}) {
            // Letters a, b, c come paired with 1, 2, 3; the answers must keep all six, a letter at
            // each even index with a digit after it, never beside its own partner: [b, 1, c, 2, a,
            // 3] passes, anything starting [a, 1] fails.
            List<String> cols = labels(new Exercise(qcm(type, "+a", "+1", "+b", "+2", "+c", "+3")).getAnswers());
            System.out.println("TYPES " + type + " answers " + cols + ", put_in_order " + order);
            assertEquals(6, new HashSet<>(cols).size());
            for (int i = 0; i < 6; i += 2) {
                assertTrue(cols.toString(), cols.get(i).matches("[abc]") && cols.get(i + 1).matches("[123]"));
                assertNotEquals(cols.toString(), "abc".indexOf(cols.get(i)), "123".indexOf(cols.get(i + 1)));
            }
        }
        assertEquals("[a, 1]", labels(new Exercise(qcm("match_each_column", "+a", "+1")).getAnswers()).toString());
        // one pair stays as it is, and an odd item left over keeps its place among the answers
        assertEquals("[a, 1]", labels(new Exercise(qcm("match_all_column", "+a", "+1")).getAnswers()).toString());
        // Five items leave c without a partner; all five labels must still be there.
        assertEquals(5, new HashSet<>(labels(new Exercise(qcm("match_each_column", "+a", "+1", "+b", "+2", "+c")).getAnswers())).size());
    }

    /**
     * Labels in answer order; null labels stay null, which the blank checks rely on.
     */
    static List<String> labels(List<Qcm.Proposition> props) {
        List<String> list = new ArrayList<>();
        for (Qcm.Proposition p : props) list.add(p.getLabel());
        return list;
    }
}
