// Stand-in for an R8-merged AndroidX helper class (renamed members kept as called): argument checks, empty-text test, path data parsing.
package android.support.v4.media.session;

public final class a_2 {
    public static int e(int value) {
        if (value < 0) throw new IllegalArgumentException();
        return value;
    }

    public static app.path.PathNode[] j(String pathData) {
        return app.path.PathNode.parse(pathData);
    }

    public static boolean p(CharSequence text) {
        return CommonUtils.isEmpty(text);
    }

    public static <T> T g(T value, String message) {
        return java.util.Objects.requireNonNull(value, message);
    }

    // The emoji font load callback side: the stand-in keeps no loaded font and drops the failure.
    public void v(Object loaded) {
    }

    public void s(Throwable error) {
    }
}
