/*
 * Static wrappers around TextView getters added in API 23. Callers must check
 * Build.VERSION.SDK_INT first, since older platforms lack these methods.
 */
package app.text;

import android.widget.TextView;

/**
 * TextView calls available from API 23.
 */
public final class TextViewApi23 {
    public static int getBreakStrategy(TextView textView) {
        return textView.getBreakStrategy();
    }

    public static int getHyphenationFrequency(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
