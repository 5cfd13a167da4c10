/*
 * Tests an object of type T and returns whether it passes.
 */
package com.quasatro.core.interfaces;

public interface Filter<T> {
    boolean apply(T object) ;
}
