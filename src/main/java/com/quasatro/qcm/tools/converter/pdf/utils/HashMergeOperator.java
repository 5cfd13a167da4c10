/*
 * Adapts SecurityTools.joinHashes into a BinaryOperator over strings, used as a stream reduce
 * step.
 */
package com.quasatro.qcm.tools.converter.pdf.utils;

import java.util.function.BinaryOperator;

public final class HashMergeOperator implements BinaryOperator {
    @Override
    public final Object apply(Object o, Object o2) {
        return SecurityTools.joinHashes((String) o, (String) o2);
    }
}
