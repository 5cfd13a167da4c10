// Stand-in for an R8 enum-switch map: unboxed enum values count from 1, so the case index is one less.
package lang;

public final class StringBuilders {
    public static int resolve(int value) {
        return value - 1;
    }
}
