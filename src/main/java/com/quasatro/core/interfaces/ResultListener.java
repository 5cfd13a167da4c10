/*
 * Callback that receives a single result of type T.
 */
package com.quasatro.core.interfaces;

public interface ResultListener<T> {
    void onResult(T result);
}
