// Stand-in for R8-outlined string helpers of a library: a value's name and a two-part join.
package compat;

public final class StringFormat {
    public static String toName(int value) {
        return value == 0 ? "null" : String.valueOf(value);
    }

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
