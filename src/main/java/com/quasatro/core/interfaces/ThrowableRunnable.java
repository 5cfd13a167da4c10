/*
 * Parameterless task with a single run method, usable as a lambda target.
 */
package com.quasatro.core.interfaces;

public interface ThrowableRunnable {

    void run();
}
