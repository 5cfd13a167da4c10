/*
 * Collects decoded cursor rows into a caller-owned list: for each row a visit hands over, the
 * decoder turns the row and its uri into a value, appended in visit order.
 */
package cursors;

import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import app.async.CursorDecoder;
import app.async.CursorVisitor;

/**
 * Kind 12 adds what its decoder makes of each visited row to its list, leaving out nulls.
 */
public final class CursorCollector implements CursorVisitor {
    public final CursorDecoder decoder;
    public final List list;

    public CursorCollector(int kind, CursorDecoder decoder, List list) {
        this.decoder = decoder;
        this.list = list;
    }

    @Override
    public void visit(Cursor cursor, Uri uri) {
        Object value = decoder.decode(cursor, uri);
        // Null decodes are dropped, so the list can be shorter than the row count.
        if (value != null) list.add(value);
    }
}
