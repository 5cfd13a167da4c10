// Stand-in for outlined StringBuilder and enum helpers (renamed members kept as called).
package text;

public final class StringBuilders {
    public static StringBuilder from(String text) {
        return new StringBuilder(text);
    }

    public static int ordinalOf(Enum<?> value) {
        return value.ordinal();
    }

    public static boolean hasFlag(int flag, int flags) {
        return (flags & flag) != 0;
    }
}
