/*
 * Converts framework window insets into the app's InsetsValue, selected by type mask.
 */
package app.view;

import android.graphics.Insets;
import android.view.WindowInsets;

import app.graphics.InsetsValue;

/**
 * Reads framework window insets; type masks are those of WindowInsets.Type (7 system bars, 32
 * mandatory system gestures).
 */
public final class InsetsCompatImpl {
    public WindowInsets insets;

    public InsetsValue getInsets(int typeMask) {
        // insets must be set first. WindowInsets.getInsets(int) exists only from API 30.
        Insets value = insets.getInsets(typeMask);
        return new InsetsValue(value.left, value.top, value.right, value.bottom);
    }
}
