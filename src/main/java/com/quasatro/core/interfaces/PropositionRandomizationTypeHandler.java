package com.quasatro.core.interfaces;

import com.quasatro.core.entities.Qcm;

import java.util.Collections;

/**
 * Decides whether a qcm's propositions may be shuffled and does the shuffle.
 */
public interface PropositionRandomizationTypeHandler {

    void randomizePropositions(Qcm qcm);

    /**
     *
     * @param required if user has requested randomiszation
     * @param qcm qcm to check reference
     * @return true if we must randomize
     */
    boolean shouldRandomize(boolean required,Qcm qcm);

    /**
     * Never randomize this type of Questionnaire
     */
    PropositionRandomizationTypeHandler NEVER =new PropositionRandomizationTypeHandler() {
        @Override
        public void randomizePropositions(Qcm qcm) {

        }

        @Override
        public boolean shouldRandomize(boolean required, Qcm qcm) {
            return false;
        }

    };

    /**
     * Always randomize this type of Questionnaire
     */
    PropositionRandomizationTypeHandler ALWAYS =new PropositionRandomizationTypeHandler() {
        @Override
        public void randomizePropositions(Qcm qcm) {
            // Shuffles the qcm's own proposition list in place; one or zero items are left alone.
            if(qcm.getPropositionCount()>1)
                Collections.shuffle(qcm.getPropositions());
        }

        @Override
        public boolean shouldRandomize(boolean required,Qcm qcm) {
            return true;
        }

    };

    /**
     * Randomize when required
     */
    PropositionRandomizationTypeHandler IF_NEEDED =new PropositionRandomizationTypeHandler() {
        @Override
        public void randomizePropositions(Qcm qcm) {
            if(qcm.getPropositionCount()>1)
                Collections.shuffle(qcm.getPropositions());
        }

        @Override
        public boolean shouldRandomize(boolean required,Qcm qcm) {
            // Follows the caller's request exactly.
            return required;
        }

    };


}
