// Stand-in for AndroidX TypefaceCompat (renamed): builds no typeface.
package typefaces;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceBuilder {
    public static final TypefaceBuilder INSTANCE = new TypefaceBuilder();

    public Typeface buildTypeface(Context context, fonts.FontRequestResult[] fonts, int style) {
        // Always null here; TypefaceCompat builds a typeface from the fonts.
        return null;
    }
}
