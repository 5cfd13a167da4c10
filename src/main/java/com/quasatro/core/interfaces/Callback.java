/*
 * Receives a single result of type T when some work finishes.
 */
package com.quasatro.core.interfaces;

public interface Callback<T> {

    void onComplete(T t);

}
