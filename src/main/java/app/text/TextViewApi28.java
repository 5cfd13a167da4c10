/*
 * Static wrappers around text calls added in API 28, to be reached only after an SDK level check.
 */
package app.text;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

/**
 * TextView calls available from API 28.
 */
public final class TextViewApi28 {
    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        // Returns the ten digit strings, zero to nine, of the symbols' locale.
        return symbols.getDigitStrings();
    }

    public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        // The height is in pixels and must be non-negative.
        textView.setFirstBaselineToTopHeight(height);
    }
}
