package app.async;

import android.database.Cursor;
import android.net.Uri;

/**
 * Turns the current cursor row into an object, given the queried URI.
 */
public interface CursorDecoder {
    public Object decode(Cursor cursor, Uri uri);
}
