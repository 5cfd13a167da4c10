/*
 * The two constructors take either a ready PrecomputedText.Params or its four parts; both bodies
 * are empty, so building one has no effect and keeps nothing.
 */
package app.layout;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

/**
 * The text measuring parameters of a TextView (paint, direction, break strategy, hyphenation);
 * nothing reads them back, so none are kept.
 */
public final class TextMetricsParams {
    public TextMetricsParams(PrecomputedText.Params params) {
    }

    public TextMetricsParams(TextPaint paint, TextDirectionHeuristic textDir, int breakStrategy, int hyphenationFrequency) {
    }
}
