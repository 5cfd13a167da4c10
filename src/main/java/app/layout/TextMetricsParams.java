package app.layout;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

/**
 * The text measuring parameters of a TextView (paint, direction, break strategy, hyphenation).
 */
public final class TextMetricsParams {
    public final TextPaint paint;
    public final TextDirectionHeuristic textDir;
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final PrecomputedText.Params wrapped;

    public TextMetricsParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDir = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
        this.wrapped = params;
    }

    public TextMetricsParams(TextPaint paint, TextDirectionHeuristic textDir, int breakStrategy, int hyphenationFrequency) {
        this.paint = paint;
        this.textDir = textDir;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
        this.wrapped = null;
    }
}
