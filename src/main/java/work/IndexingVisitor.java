/*
 * Turns rows of a document cursor into rows of a local index table. For each row, visit builds the
 * document uri from the parent uri, tree-based or plain by authority. It then asks filter whether
 * to keep the pair of cursor and uri, and for accepted rows also appends the uri to docs.
 */
package work;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Pair;

import com.quasatro.core.utils.MultiRoleHandler;

import java.util.ArrayList;

import app.async.CursorVisitor;
import app.async.DocumentIndex;

/**
 * Writes each accepted document row (the columns of DocumentIndex.PROJECTION) into the index table,
 * with its document uri in _data, and collects that uri.
 */
public final class IndexingVisitor implements CursorVisitor {
    public final DocumentIndex index;
    public final MultiRoleHandler filter;
    public final SQLiteDatabase db;
    public final ArrayList docs;

    public IndexingVisitor(DocumentIndex index, MultiRoleHandler filter, SQLiteDatabase db, ArrayList docs) {
        this.index = index;
        this.filter = filter;
        this.db = db;
        this.docs = docs;
    }

    @Override
    public void visit(Cursor cursor, Uri uri) {
        // Column 0 is read as the document id, and columns 1 to 5 must come in the order of the
        // values written below.
        String documentId = cursor.getString(0);
        Uri document = DocumentsContract.isTreeUri(uri)
                ? DocumentsContract.buildDocumentUriUsingTree(uri, documentId)
                : DocumentsContract.buildDocumentUri(uri.getAuthority(), documentId);
        if (!filter.accept(Pair.create(cursor, document)))
            return;
        ContentValues values = new ContentValues();
        values.put("document_id", documentId);
        values.put("mime_type", cursor.getString(1));
        values.put("_display_name", cursor.getString(2));
        values.put("last_modified", cursor.getLong(3));
        values.put("flags", cursor.getInt(4));
        values.put("_size", cursor.getLong(5));
        values.put("_data", document.toString());
        values.put("_indexed_at", System.currentTimeMillis());
        // With CONFLICT_REPLACE, a row that breaks a uniqueness rule of the table replaces the old
        // row instead of failing.
        db.insertWithOnConflict(index.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        docs.add(document);
    }
}
