/*
 * Static helpers: query feeds each row of a content query to a CursorVisitor and always closes the
 * cursor, and the hideKeyboard overloads dismiss the soft keyboard for a view or for the focused
 * part of an activity.
 */
package keyboard;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.async.CursorVisitor;

/**
 * Small view and content helpers: hiding the soft keyboard, walking the rows of a query.
 */
public final class KeyboardUtils {

    /**
     * Hands every row of the query to the visitor, then closes the cursor; a null cursor visits
     * nothing.
     */
    public static void query(ContentResolver resolver, Uri uri, CursorVisitor visitor, String[] projection) {
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null)
            return;
        try {
            while (cursor.moveToNext())
                visitor.visit(cursor, uri);
        } finally {
            // Closing in finally releases the cursor even when the visitor throws.
            cursor.close();
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used instead, so the keyboard is
        // still dismissed.
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }
}
