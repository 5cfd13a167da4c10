// Stand-in for AndroidX emoji2 UnprecomputeTextOnModificationSpannable: hands spans on to the wrapped Spannable.
package androidx.emoji2.text;

import android.text.Spannable;

public class UnprecomputeTextOnModificationSpannable {
    public final Spannable spannable;

    public UnprecomputeTextOnModificationSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    /**
     * No precomputed text is unwrapped before the span is set, unlike AndroidX.
     */
    public void setSpan(Object what, int start, int end, int flags) {
        spannable.setSpan(what, start, end, flags);
    }
}
