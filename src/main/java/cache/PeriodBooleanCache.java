/*
 * Immutable pair of two untyped values. The kind argument is not stored.
 */
package cache;

/**
 * A pair chosen by kind. Kind 1 is an image load: first the url, second the view it is shown in.
 */
public class PeriodBooleanCache {
    public final Object first;
    public final Object second;

    public PeriodBooleanCache(int kind, Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
