/*
 * Keeps Android string resource ids as static int fields in nested, non-instantiable classes.
 */
package com.quasatro.quizzer.core;

public final class QuizzerCoreResources {
    private QuizzerCoreResources() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886151;
        public static int app_name_lib = 2131886152;
    }
}
