/*
 * Defines per-type behavior for a Qcm as shared stateless constants: a rating-type string, whether
 * proposition randomization is permitted, how a proposition is initialized, and an in-place
 * reordering of the proposition list. Only PUT_IN_ORDER and the two column-matching handlers
 * reorder anything in prepare. The matching handlers split the list into alternating pairs,
 * shuffle each column, and rebuild the list so that, once there are at least two pairs, no pair
 * joins two original partners.
 */
package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Qcm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public interface QcmTypeHandler {

    /**
     *
     * @param qcm
     * @return one of
     *  found_one
     *  found_all
     *  found_each
     *  match_each
     *  match_all
     */
    String getRatingType(Qcm qcm);

    /**
     * Among the constants here, only SELECT_EACH and SELECT_ALL return true.
     */
    boolean isTypeAllowPropositionRandomization();

    /**
     * OPEN_ENDED, both fill-in handlers and both enumerate handlers reset the label to an empty
     * string here; the other handlers leave the proposition unchanged.
     */
    void initializeDefaultState(Qcm.Proposition p);

    /**
     * Need to apply type ...
     * Ex : Match ..
     * @param propositions p
     */
    void prepare(List<Qcm.Proposition> propositions);

    QcmTypeHandler SELECT_EACH =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            // For example, 3 propositions rate as found_each, while a single proposition rates as
            // found_all.
            return qcm.getPropositionCount()>1?"found_each":"found_all";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return true;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {

        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {

        }
    };

    QcmTypeHandler SELECT_ALL =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            return "found_all";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return true;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {

        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {

        }
    };

    /**
     * An alias of the SELECT_EACH instance, so identity checks against either constant agree.
     */
    QcmTypeHandler DEFAULT =QcmTypeHandler.SELECT_EACH;

    /**
     * The only handler that rates as found_one.
     */
    QcmTypeHandler OPEN_ENDED =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            return "found_one";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {
            p.setLabel("");
        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {

        }
    };

    /**
     * Propositions were simple commands
     * Example : ABCDE mean user must put them in order ABCDE
     */
    QcmTypeHandler PUT_IN_ORDER =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            return "found_all";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {

        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {
            int tt=propositions.size();
            boolean shuffle=true;
            int c=1;
            // ori keeps the order at entry and is compared by reference identity after each
            // shuffle.
            List<Qcm.Proposition> ori=new ArrayList<>(propositions);
            l:
            while(shuffle){
                Collections.shuffle(propositions);
                // Lists of fewer than 3 items get one unchecked shuffle and may keep their order.
                // Otherwise, at most nine shuffles are checked, and the tenth is kept unchecked
                // once c reaches 10.
                if(c>=10||ori.size()<3)
                    break;
                ++c;
                // reshuffle while any proposition is still at its original position
                for (int i = 0; i < tt; i++) {
                    if(propositions.get(i)==ori.get(i))
                        continue l;
                }
                // Reached only when no item remains at its original index, which ends the loop.
                shuffle=false;
            }
        }
    };

    /**
     * Rates found_each and starts each proposition with an empty label.
     */
    QcmTypeHandler FILL_IN_EACH_BLANK =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            return "found_each";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {
            p.setLabel("");
        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {

        }
    };

    /**
     * Initializes propositions the same way as FILL_IN_EACH_BLANK but rates as found_all.
     */
    QcmTypeHandler FILL_IN_ALL_BLANK =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            return "found_all";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {
            p.setLabel("");
        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {

        }
    };

    /**
     * Propositions were command sequences
     * Example : 1 mean user must put them in order 123 respectively
     */
    QcmTypeHandler ENUMERATE_EACH =new QcmTypeHandler() {
        // Behaves exactly like FILL_IN_EACH_BLANK in every method; only the constant's identity
        // tells the two apart.
        @Override
        public String getRatingType(Qcm qcm) {
            return "found_each";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {
            p.setLabel("");
        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {

        }
    };


    /**
     * Propositions were simple order in original  not necessarily ABCDE
     * Example : 1 mean user must put them in order 1
     */
    QcmTypeHandler ENUMERATE_ALL =new QcmTypeHandler() {
        // Behaves exactly like FILL_IN_ALL_BLANK in every method; only the constant's identity
        // tells the two apart.
        @Override
        public String getRatingType(Qcm qcm) {
            return "found_all";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {
            p.setLabel("");
        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {

        }
    };



    QcmTypeHandler TYPE_MATCH_EACH_COLUMN =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            return "match_each";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {
        }

        // Needs at least two items in each column, otherwise it returns false and leaves the list
        // untouched. If so, it shuffles both columns, clears the list and refills it pair by pair.
        // When a column2 item lands opposite its original partner, it recurses, which clears the
        // list and starts again.
        private boolean shuffleProposition(HashMap<Qcm.Proposition,Qcm.Proposition> reference,List<Qcm.Proposition> column1,List<Qcm.Proposition> column2,List<Qcm.Proposition> propositions){
            /* verify group */
            if(column1.size()>1&&column2.size()>1) {
                Collections.shuffle(column1);
                Collections.shuffle(column2);
                propositions.clear();
                for (int i = 0; i < column2.size(); i++) {
                    // reference finds each column2 item's original partner through Proposition's
                    // equals and hashCode, and the partner is then compared by identity.
                    if(reference.get(column2.get(i))==column1.get(i))
                        return shuffleProposition(reference,column1,column2,propositions);
                    propositions.add(column1.get(i));
                    propositions.add(column2.get(i));
                }
                // In an odd-sized list column1 holds one extra item; after the shuffle, whichever
                // item lands last in column1 is appended at the end.
                if(column1.size()>column2.size())
                    propositions.add(column1.get(column2.size()));
                return true;
            }
            return false;
        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {
            // Two items form at most one pair, which can never be separated from its partner, so
            // the list stays as it is. A list of 3 also stays unchanged, because column2 then
            // holds a single item.
            if(propositions==null||propositions.size()<=2)
                return;
            List<Qcm.Proposition> column1=new ArrayList<>();
            List<Qcm.Proposition> column2=new ArrayList<>();
            HashMap<Qcm.Proposition,Qcm.Proposition> reference=new HashMap<>();
            // Even indexes form column1 and odd ones column2, each odd item keyed to its preceding
            // partner; an odd-sized list leaves one column1 item unpaired, added after the pairs.
            for (int i = 0; i < propositions.size(); i++) {
                if(i%2==0)
                    column1.add(propositions.get(i));
                else {
                    column2.add(propositions.get(i));
                    reference.put(propositions.get(i),propositions.get(i-1));
                }
            }
            // For example, [a1, b1, a2, b2] gives column1 [a1, a2] and column2 [b1, b2]. Shuffling
            // to column1 [a2, a1] and column2 [b1, b2] passes the check and rebuilds the list as
            // [a2, b1, a1, b2].
            shuffleProposition(reference,column1,column2,propositions);
        }
    };

    /**
     * Rates as match_all; for any non-null list it reorders propositions the same way
     * TYPE_MATCH_EACH_COLUMN does.
     */
    QcmTypeHandler TYPE_MATCH_ALL_COLUMN =new QcmTypeHandler() {
        @Override
        public String getRatingType(Qcm qcm) {
            return "match_all";
        }

        @Override
        public boolean isTypeAllowPropositionRandomization() {
            return false;
        }

        @Override
        public void initializeDefaultState(Qcm.Proposition p) {
        }

        // A single pair always matches its partner, so fewer than two pairs are left in their
        // order.
        private boolean shuffleProposition(HashMap<Qcm.Proposition,Qcm.Proposition> reference,List<Qcm.Proposition> column1,List<Qcm.Proposition> column2,List<Qcm.Proposition> propositions){
                if(column2.size()<2)
                    return false;
                // Only column2 is checked, because the even-index split makes column1 at least as
                // large.
                Collections.shuffle(column1);
                Collections.shuffle(column2);
                propositions.clear();
                for (int i = 0; i < column2.size(); i++) {
                    // A column2 item facing its original partner restarts the whole shuffle
                    // through recursion, which clears the list again.
                    if(reference.get(column2.get(i))==column1.get(i))
                        return shuffleProposition(reference,column1,column2,propositions);
                    propositions.add(column1.get(i));
                    propositions.add(column2.get(i));
                }
                if(column1.size()>column2.size())
                    propositions.add(column1.get(column2.size()));
                return true;
        }

        @Override
        public void prepare(List<Qcm.Proposition> propositions) {
            // No null check; fewer than two pairs stay in order and an odd-sized list keeps one
            // unpaired column1 item after the pairs.
            List<Qcm.Proposition> column1=new ArrayList<>();
            List<Qcm.Proposition> column2=new ArrayList<>();
            HashMap<Qcm.Proposition,Qcm.Proposition> reference=new HashMap<>();
            for (int i = 0; i < propositions.size(); i++) {
                if(i%2==0)
                    column1.add(propositions.get(i));
                else {
                    column2.add(propositions.get(i));
                    reference.put(propositions.get(i),propositions.get(i-1));
                }
            }
            shuffleProposition(reference,column1,column2,propositions);
        }
    };
}
