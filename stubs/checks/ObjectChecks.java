// Stand-in for RxJava ObjectHelper null checks: throws when a required value is null.
package checks;

public final class ObjectChecks {
    public static Object requireNonNull(Object value, String message) {
        return java.util.Objects.requireNonNull(value, message);
    }
}
