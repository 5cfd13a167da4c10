// Stand-in for a renamed number-parsing helper (renamed members kept as called): parses text or number values, falling back to a default.
package numbers;

public final class IntUtils {
    public static double toNumber(String text, double def) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double toDouble(Object value, double def) {
        return value instanceof Number ? ((Number) value).doubleValue() : toNumber(String.valueOf(value), def);
    }

    public static int toInt(Object value) {
        return (int) toDouble(value, 0);
    }

    /** A drawable id given as a number or as its digits. */
    public static int toIconResId(Object value) {
        return toInt(value);
    }

    public static long parse(String text, long def) {
        try {
            return Long.decode(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
