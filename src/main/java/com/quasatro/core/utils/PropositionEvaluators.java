/*
 * Defines Evaluator strategies that decide whether two propositions match. They compare by sameAs,
 * by the numeric value of labels, by exact or case-insensitive label text, by substring, by
 * regular expression, or by Levenshtein similarity. Every strategy is a stateless anonymous
 * instance, so one constant can be shared across calls and threads. Wherever case sensitivity
 * matters, it is read from the first proposition. DEFAULT is the same instance as EQUALS.
 */
package com.quasatro.core.utils;

import numbers.IntUtils;

import com.quasatro.core.entities.Qcm;
import com.quasatro.core.interfaces.Evaluator;

import java.util.regex.Pattern;

/**
 * Ways to match an expected proposition (a) against an answered one (e): the rating policy passes
 * the expected proposition first.
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
public interface PropositionEvaluators {
    // Compares the numbers IntUtils.toNumber derives from the two labels rather than the label
    // text. Two null propositions also match.
    Evaluator<Qcm.Proposition> LABEL_MATH_EQUALS = new Evaluator<Qcm.Proposition>() {
        @Override
        public boolean equals(Qcm.Proposition a, Qcm.Proposition e) {
            return (a == null && e == null) || (IntUtils.toNumber(a.getLabel(), 0.) == IntUtils.toNumber(e.getLabel(), 0.));
        }
    };
    Evaluator<Qcm.Proposition> EQUALS = new Evaluator<Qcm.Proposition>() {
        @Override
        public boolean equals(Qcm.Proposition a, Qcm.Proposition e) {
            // Delegates entirely to sameAs on the first proposition. Two null propositions also
            // match.
            return (a == null && e == null) || a.sameAs(e);
        }
    };

    Evaluator<Qcm.Proposition> LABEL_EQUALS = new Evaluator<Qcm.Proposition>() {
        @Override
        public boolean equals(Qcm.Proposition a, Qcm.Proposition e) {
            // Case sensitivity comes from the expected proposition, not the answer.
            return (a == null && e == null) || (e.getLabel() == null && a.getLabel() == null) || (e.getLabel() != null && a.getLabel() != null && (a.isCaseSensitive()? e.getLabel().equals(a.getLabel()): e.getLabel().equalsIgnoreCase(a.getLabel())));
        }
    };
    Evaluator<Qcm.Proposition> LABEL_CONTAINS = new Evaluator<Qcm.Proposition>() {
        @Override
        public boolean equals(Qcm.Proposition a, Qcm.Proposition e) {
            // True when the answered label contains the expected one; an empty expected label
            // always matches.
            return (a == null && e == null) || (e.getLabel() == null && a.getLabel() == null) || (e.getLabel() != null && a.getLabel() != null && (a.isCaseSensitive()? e.getLabel().contains(a.getLabel()): e.getLabel().toLowerCase().contains(a.getLabel().toLowerCase())));
        }
    };
    Evaluator<Qcm.Proposition> LABEL_MATCH = new Evaluator<Qcm.Proposition>() {
        @Override
        public boolean equals(Qcm.Proposition a, Qcm.Proposition e) {
            // The expected label is the regex, matched against the whole answered label; an
            // invalid pattern throws PatternSyntaxException.
            return (a == null && e == null) || (e.getLabel() == null && a.getLabel() == null) || (e.getLabel() != null && a.getLabel() != null && (a.isCaseSensitive()? Pattern.compile(a.getLabel()): Pattern.compile(a.getLabel(), Pattern.CASE_INSENSITIVE)).matcher(e.getLabel()).matches());
        }
    };
    // An alias, not a copy, so DEFAULT == EQUALS holds.
    Evaluator<Qcm.Proposition> DEFAULT = EQUALS;

    Evaluator<Qcm.Proposition> LABEL_LEVENSHTEIN_DISTANCE = new Evaluator<Qcm.Proposition>() {
        @Override
        public boolean equals(Qcm.Proposition a, Qcm.Proposition e) {
            String x = a.getLabel();
            String y = e.getLabel();
            // The reference check covers identical label instances and the case where both labels
            // are null.
            if (x == y) return true;
            if (x == null || y == null) return false;
            if(!a.isCaseSensitive()) {
                x = x.toLowerCase();
                y = y.toLowerCase();
            }

            // The threshold comes from the first proposition's extras, with 0.7 as the default,
            // and similarity must be strictly greater. Example: "colour" vs "color" has distance 1
            // over length 6, giving about 0.833 > 0.7, so they match.
            double d = a.getExtras().getDouble("quasatro_expected_label_minimum_levenshtein_distance", 0.7);

            boolean r =  computeSimilarity(x, y) > d;
            return r;
        }

        // Levenshtein edit distance
        private int editDistance(String s1, String s2) {
            // Both strings are lowercased here whatever the case-sensitivity flag, so the distance
            // never counts case differences.
            s1 = s1.toLowerCase();
            s2 = s2.toLowerCase();

            // Keeps the edit table in one row written one cell behind. At step j, costs[j-1] still
            // holds the previous row's diagonal, costs[j] holds the cell above, and lastValue
            // holds the current row's cell to the left. The last cell is stored after the inner
            // loop. Example: "kitten" vs "sitting" gives 3.
            int[] costs = new int[s2.length() + 1];
            for (int i = 0; i <= s1.length(); i++) {
                int lastValue = i;
                for (int j = 0; j <= s2.length(); j++) {
                    if (i == 0)
                        costs[j] = j;
                    else {
                        if (j > 0) {
                            int newValue = costs[j - 1];
                            if (s1.charAt(i - 1) != s2.charAt(j - 1))
                                newValue = Math.min(Math.min(newValue, lastValue),
                                        costs[j]) + 1;
                            costs[j - 1] = lastValue;
                            lastValue = newValue;
                        }
                    }
                }
                if (i > 0)
                    costs[s2.length()] = lastValue;
            }
            return costs[s2.length()];
        }

        /**
         * Calculates the similarity (a number within 0 and 1) between two strings.
         */
        public double computeSimilarity(String s1, String s2) {
            String longer = s1, shorter = s2;
            if (s1.length() < s2.length()) { // longer should always have greater length
                longer = s2;
                shorter = s1;
            }
            int longerLength = longer.length();
            if (longerLength == 0) { return 1.0; /* both strings are zero length */ }
            // Similarity is (longer length minus distance) over the longer length. Example:
            // "sitting" vs "kitten" gives (7 - 3) / 7 ≈ 0.571, below the 0.7 default.
            return (longerLength - editDistance(longer, shorter)) / (double) longerLength;

        }

    };
}
