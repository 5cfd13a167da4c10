package app.async;

import android.database.Cursor;
import android.net.Uri;

/**
 * Receives one cursor row together with the URI it was queried from.
 */
public interface CursorVisitor {
    void visit(Cursor cursor, Uri uri);
}
