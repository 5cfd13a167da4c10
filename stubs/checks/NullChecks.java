// Stand-in for Kotlin Intrinsics null checks: throws when a required value is null.
package checks;

public final class NullChecks {
    public static void checkNotNull(Object value, String name) {
        if (value == null)
            throw new NullPointerException(name + " must not be null");
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null)
            throw new NullPointerException(message);
        return value;
    }
}
