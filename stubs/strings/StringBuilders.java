// Stand-in for an outlined StringBuilder factory (renamed).
package strings;

public final class StringBuilders {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
