// Stand-in for a renamed number-parsing helper: hands on to numbers.IntUtils.
package util;

public final class IntUtils {
    public static double parseNumber(String text, double def) {
        return numbers.IntUtils.toNumber(text, def);
    }
}
