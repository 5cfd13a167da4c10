/*
 * Static wrapper around the android.icu DecimalFormatSymbols factory. That factory exists only
 * from API 24, so callers check the SDK level first.
 */
package app.text;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

/**
 * Locale data available from API 24.
 */
public final class TextViewApi24 {
    public static DecimalFormatSymbols getDecimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
