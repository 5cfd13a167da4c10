/*
 * Thin static forwarders: the two null checks delegate to runtime.Intrinsics, and areEqual uses
 * Objects.equals, so two nulls compare equal.
 */
package app.checks;

import java.util.Objects;

import runtime.Intrinsics;

/**
 * Null and equality checks of generated code.
 */
public final class KotlinChecks {
    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNull(Object value, String name) {
        Intrinsics.checkNotNullExpressionValue(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
