/*
 * Fixed nine-float buffer created with the object and never replaced.
 */
package app.matrix;

/**
 * The nine values of a view's 3x3 transform matrix.
 */
public final class ViewState {
    public final float[] values = new float[9];
}
