/*
 * Holds only a public constant tag string, "quizzer", for this package.
 */
package com.quasatro.quizzer.core.engines;

public class Quizzer {
    public final static String TAG = "quizzer";
}
