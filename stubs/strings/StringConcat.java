// Stand-in for Kotlin string concatenation helper (renamed).
package strings;

public final class StringConcat {
    public static String join(String... parts) {
        return String.join("", parts);
    }
}
