/*
 * Static helpers that share no state.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

/**
 * Small helpers of the image and dialog code: theme attributes, numeric resource ids, scaling,
 * quiet closing.
 */
public final class BitmapUtils {
    /** The resolved theme attribute, or null when the theme lacks it. */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so the value holds the final data and not a reference
        // to another attribute.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** Whether the text is an integer, as resource ids written as strings are. */
    public static boolean isNumeric(String text) {
        // Accepts an optional leading minus followed by digits only: "-12" passes, while "1.5" and
        // "+3" do not.
        return text != null && text.matches("-?\\d+");
    }

    /** Scales the bitmap so that its larger side is {@code size}, keeping its ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        // Example: a 400x200 bitmap with size 100 gets ratio 0.25 and becomes 100x50; max(1, ...)
        // keeps a very thin side from rounding to zero.
        float ratio = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)), Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
