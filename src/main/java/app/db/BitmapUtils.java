/*
 * Runs a prepared statement against the work database's readable connection.
 */
package app.db;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

import app.sqlite.RoomStatement;

public final class BitmapUtils {
    /**
     * Runs the statement's query with its bound arguments; maybeCopy is not needed for
     * framework cursors.
     */
    public static Cursor query(WorkDatabase db, RoomStatement statement, boolean maybeCopy) {
        // rawQuery binds the statement's arguments to its placeholders in order, and the caller
        // must close the returned cursor.
        return db.getOpenHelper().getReadableDatabase().rawQuery(statement.sql, statement.args);
    }
}
