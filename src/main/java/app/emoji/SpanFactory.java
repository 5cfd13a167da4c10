package app.emoji;

/**
 * Makes the spans that emoji are drawn with.
 */
public final class SpanFactory {
}
