/*
 * Writes entries straight through the work database's writable connection, choosing the table by
 * kind.
 */
package app.work;

import androidx.work.impl.WorkDatabase;

/**
 * Inserts rows into a table of the work database; kind 1 is the Preference table.
 */
public final class WorkSpecDao {
    public final WorkDatabase db;
    public final int kind;

    public WorkSpecDao(WorkDatabase db, int kind) {
        this.db = db;
        this.kind = kind;
    }

    public void insert(Object entry) {
        switch (kind) {
            case 1:
                PreferenceEntry preference = (PreferenceEntry) entry;
                // OR REPLACE overwrites the row of an existing key. The key and the value bind to
                // the two placeholders in that order.
                db.getOpenHelper().getWritableDatabase().execSQL("INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)", new Object[]{preference.key, preference.value});
                return;
            default:
                // Any kind other than 1 has no insert statement, so the call fails instead of
                // writing.
                throw new IllegalStateException("No table for kind " + kind);
        }
    }
}
