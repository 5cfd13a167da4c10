/*
 * Wraps a fixed target and a kind code so that one Decoder can route calls. Kinds 0 and 1 filter
 * the target copy sheet's QCMs against the questionnaire passed in. Any other kind selects from
 * the target package using a UriKeyPair.
 */
package com.quasatro.core.utils;

import com.quasatro.core.engines.QRunner;
import com.quasatro.core.entities.CopySheet;
import com.quasatro.core.entities.Questionnaire;
import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.io.QPackage;

public final class DispatchingDecoder implements Decoder {
    public final Object target;
    public final int kind;

    public DispatchingDecoder(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final Object decode(Object input) {
        switch (this.kind) {
            case 0:
                return CopySheetUtils.filterQcmsByPropositions((CopySheet) this.target, (Questionnaire) input);
            case 1:
                return CopySheetUtils.filterQcmsBySheetInputs((CopySheet) this.target, (Questionnaire) input);
            default:
                // Every kind other than 0 and 1 lands here, so the target must then be a QPackage
                // or the cast throws ClassCastException.
                return QRunner.selectPackage((QPackage) this.target, (UriKeyPair) input);
        }

    }
}
