/*
 * Static helpers that create builders. For example, concat("a", "b") yields a builder holding
 * "ab".
 */
package app.strings;

/**
 * Starts string builders from a value.
 */
public final class StringBuilders {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concat(String start, String next) {
        return new StringBuilder(start).append(next);
    }
}
