/*
 * Process calls d through its dispatch method, once for each registered callback.
 */
package com.telnolin.freedev.processor;

/**
 * Receives one outcome of a process: its error, or the process itself once finished.
 */
public interface OutcomeCallback<T> {
    void d(T value);
}
