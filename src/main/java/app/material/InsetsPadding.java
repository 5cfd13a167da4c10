/*
 * Mutable holder; start and end follow the layout direction rather than left and right.
 */
package app.material;

/**
 * A view's initial padding, by relative edge, kept so insets can be added to it.
 */
public final class InsetsPadding {
    public int start;
    public int end;
    public int bottom;
}
