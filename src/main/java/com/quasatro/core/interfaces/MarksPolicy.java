/*
 * Scores an Exercise into Marks by comparing the exercise's answers with its Qcm's propositions,
 * with one shared constant per scoring rule. Each rule passes both the Qcm and the answers through
 * QcmUtils.getPropositionsWithTruth with true, then looks for each filtered answer among the
 * filtered propositions using sameAs. The rules differ in what a match or a miss is worth, whether
 * a miss ends scoring early, and whether the maximum is the filtered proposition count or a fixed
 * 1.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Exercise;
import com.quasatro.core.entities.Marks;
import com.quasatro.core.entities.Qcm;
import com.quasatro.core.utils.QcmUtils;

import java.util.Iterator;
import java.util.List;

@Deprecated
public interface MarksPolicy {

    Marks getMarks(Exercise e);


    /**
     * Adds one for each matched answer and subtracts one for each unmatched answer, so the score
     * can go negative. For example, with 3 filtered propositions, answers A and B matching and C
     * not, the score is 1 + 1 - 1 = 1, giving Marks(1, 3).
     */
    MarksPolicy SUCCESS_PLUS__MINUS_ON_ERROR=new MarksPolicy() {
        @Override
        public Marks getMarks(Exercise e) {
            Qcm qcm=e.getQcm();
            List<Qcm.Proposition> propositions= e.getAnswers();
            List<Qcm.Proposition> ps = QcmUtils.getPropositionsWithTruth(qcm,true);
            int maxMarks=ps.size();
            List<Qcm.Proposition>  answers=QcmUtils.getPropositionsWithTruth(propositions,true);
            // The lists are built before this check, so an untreated exercise still calls getQcm
            // and getAnswers before it scores 0 out of the full maximum.
            if(!e.isTreated())
                return new Marks(0, maxMarks);
            int marks=0;
            l:
                    for(Qcm.Proposition a:answers){

                        for(Qcm.Proposition p:ps) {
                            if (a.sameAs(p)) {
                                ++marks;
                                // Continuing the outer loop skips the decrement below, so each
                                // answer counts once even when several propositions match it.
                                continue l;
                            }
                        }
                        --marks;
                    }
            return new Marks(marks, maxMarks);
        }
    };

    MarksPolicy SUCCESS_PLUS__ANNUL_ON_ERROR=new MarksPolicy() {
        @Override
        public Marks getMarks(Exercise e) {
            Qcm qcm=e.getQcm();
            List<Qcm.Proposition> propositions= e.getAnswers();
            List<Qcm.Proposition> ps = QcmUtils.getPropositionsWithTruth(qcm,true);
            int maxMarks=ps.size();
            List<Qcm.Proposition>  answers=QcmUtils.getPropositionsWithTruth(propositions,true);
            if(!e.isTreated())
                return new Marks(0, maxMarks);
            int marks=0;
            l:
            for(Qcm.Proposition a:answers){
                for(Qcm.Proposition p:ps){
                    if(a.sameAs(p)){
                        ++marks;
                        continue l;
                    }
                }
                // The first unmatched answer discards the points earned so far and returns 0 with
                // the true flag; later answers are not examined.
                return new Marks(0,maxMarks,true);
            }
            return new Marks(marks,maxMarks);
        }
    };

    MarksPolicy SUCCESS_PLUS__FAIL_ANNUL_AND_MINUS=new MarksPolicy() {
        @Override
        public Marks getMarks(Exercise e) {
            Qcm qcm=e.getQcm();
            List<Qcm.Proposition> propositions= e.getAnswers();
            List<Qcm.Proposition> ps = QcmUtils.getPropositionsWithTruth(qcm,true);
            int maxMarks=ps.size();
            List<Qcm.Proposition>  answers=QcmUtils.getPropositionsWithTruth(propositions,true);
            if(!e.isTreated())
                return new Marks(0, maxMarks);
            int marks=0;
            l:
            for(Qcm.Proposition a:answers){
                for(Qcm.Proposition p:ps){
                    if(a.sameAs(p)){
                        ++marks;
                        continue l;
                    }
                }
                // Works like the annul rule except that a miss returns -1 with the true flag. For
                // example, answers A (a match) then X (a miss) give Marks(-1, maxMarks, true).
                return new Marks(-1,maxMarks,true);
            }
            return new Marks(marks,maxMarks);
        }
    };

    MarksPolicy ONE_PER_SUCCESS=new MarksPolicy() {
        @Override
        public Marks getMarks(Exercise e) {
            Qcm qcm=e.getQcm();
            List<Qcm.Proposition> propositions= e.getAnswers();
            List<Qcm.Proposition> ps = QcmUtils.getPropositionsWithTruth(qcm,true);
            int maxMarks=ps.size();
            List<Qcm.Proposition>  answers=QcmUtils.getPropositionsWithTruth(propositions,true);
            if(!e.isTreated())
                return new Marks(0, maxMarks);
            int marks=0;
            for(Qcm.Proposition a:answers){
                for(Qcm.Proposition p:ps){
                    if(a.sameAs(p)){
                        ++marks;
                        // The break stops at the first matching proposition, so an answer counts
                        // at most once; misses cost nothing.
                        break;
                    }
                }
            }
            return new Marks(marks,maxMarks);
        }
    };

    /**
     * Scores 1 out of 1 only when the answer and proposition counts agree and every filtered
     * answer matches; it never reads isTreated.
     */
    MarksPolicy ALL_OR_NOTHING=new MarksPolicy() {
        @Override
        public Marks getMarks(Exercise e) {
            Qcm qcm=e.getQcm();
            List<Qcm.Proposition> propositions= e.getAnswers();
            List<Qcm.Proposition> ps = QcmUtils.getPropositionsWithTruth(qcm,true);
            List<Qcm.Proposition>  answers=QcmUtils.getPropositionsWithTruth(propositions,true);
            int ansSize=answers.size(),propSize=ps.size();
            int marks=0;
            // A count mismatch returns 0 before any matching is done, for example 2 answers
            // against 3 propositions.
            if(ansSize!=propSize)
                return new Marks(marks,1);

            int asSize=0;
            l:
            for(Qcm.Proposition a:answers){
                for(Qcm.Proposition p:ps){
                    if(a.sameAs(p)){
                        ++asSize;
                        continue l;
                    }
                }
                return new Marks(0,1,true);
            }

            // With equal non-zero sizes and every answer matched, asSize equals that size and the
            // mark is 1. With both lists empty, asSize stays 0 and the mark is 0.
            if(asSize>0)
                marks=1;

            return new Marks(marks,1);
        }
    };

    MarksPolicy ALL_OR_MINUS=new MarksPolicy() {
        @Override
         public Marks getMarks(Exercise e) {
            Qcm qcm=e.getQcm();
            List<Qcm.Proposition> propositions= e.getAnswers();
            List<Qcm.Proposition> ps = QcmUtils.getPropositionsWithTruth(qcm,true);
            List<Qcm.Proposition>  answers=QcmUtils.getPropositionsWithTruth(propositions,true);
            if(!e.isTreated())
                return new Marks(0,1);
            int asSize=0;
             l:
            for(Qcm.Proposition a:answers){
                for(Qcm.Proposition p:ps){
                    if(a.sameAs(p)){
                        ++asSize;
                        continue l;
                    }
                }
                // A miss returns -1 with the true flag before the size check, so a wrong answer
                // weighs more than an incomplete one.
                return new Marks(-1,1,true);
            }

                 // Every answer matched but the counts differ: for example, answer A against
                 // propositions A and B scores 0 out of 1.
                 if(answers.size()!=ps.size())
                     return new Marks(0,1);

            // When both lists are empty, asSize stays 0 and the result falls through to -1.
            int marks=-1;
            if(asSize>0)
                marks=1;

            return new Marks(marks,1);
        }
    };
}
