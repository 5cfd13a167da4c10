// Stand-in for outlined string concatenation helpers (renamed).
package text;

public final class Messages {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String format(String first, Object second) {
        return first + second;
    }
}
