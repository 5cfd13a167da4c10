// Stand-in for an R8-merged AndroidX helper class (renamed members kept as called).
package androidx.recyclerview.widget;

public final class c_2 {
    /** Generated-code cast check: the value is used as is. */
    public static void n(Object value) {
    }

    /** Outlined concatenation of a text and a number. */
    public static String h(String text, long value) {
        return text + value;
    }

    /** Outlined concatenation of a number after a text. */
    public static String e(int value, String text) {
        return text + value;
    }

    /** Outlined concatenation of two texts. */
    public static String i(String first, String second) {
        return first + second;
    }

    /** Outlined concatenation of three texts. */
    public static String j(String first, String second, String third) {
        return first + second + third;
    }
}
