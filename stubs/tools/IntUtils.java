// Stand-in for a renamed token helper: keeps the letters and digits of a text.
package tools;

public final class IntUtils {
    public static String toToken(String text) {
        return text.replaceAll("[^0-9A-Za-z]", "");
    }
}
