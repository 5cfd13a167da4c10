/*
 * Holds two fixed integer identifiers for string resources inside a nested holder class that
 * cannot be instantiated.
 */
package com.quasatro.core;

public final class AppResources {

    private AppResources() {
    }

    public static final class string {
        public static int app_name = 2131886151;
        public static int app_name_lib = 2131886152;

        private string() {
        }
    }
}
