/*
 * Declares a generic callback that takes one value and answers with a boolean.
 */
package com.quasatro.qcm.tools.converter.pdf.interfaces;

public interface ResultInterceptor<T> {
    boolean onIntercept(T t);
}
