// Stand-in for a renamed support-library text helper: empty-text test, hands on to a_2.p.
package android.support.v4.media.session;

public final class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return a_2.p(text);
    }
}
