/*
 * Compares two values of type T under an implementation-defined equality rule.
 */
package com.quasatro.core.interfaces;

public interface Evaluator<T> {

    boolean equals(T t, T t1);

}
