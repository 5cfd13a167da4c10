// Stand-in for Kotlin Intrinsics null checks: throws when a required value is null.
package checks;

public final class NullChecks {
    public static void checkNotNull(Object value, String name) {
        runtime.Intrinsics.checkNotNullExpressionValue(value, name);
    }

    public static <T> T requireNonNull(T value, String message) {
        return java.util.Objects.requireNonNull(value, message);
    }
}
