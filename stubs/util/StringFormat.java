// Stand-in for outlined string concatenation helpers (renamed).
package util;

public final class StringFormat {
    public static String format(String first, Object second, String third) {
        return first + second + third;
    }

    public static String formatCode(int code, String prefix, String suffix) {
        return prefix + code + suffix;
    }

    public static String append(StringBuilder builder, String first, String second) {
        return compat.StringFormat.join(builder, first, second);
    }
}
