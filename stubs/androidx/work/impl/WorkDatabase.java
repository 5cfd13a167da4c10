// Stand-in for AndroidX WorkManager's WorkDatabase (a Room database): hands on to a framework SQLiteOpenHelper.
package androidx.work.impl;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class WorkDatabase {
    public abstract SQLiteOpenHelper getOpenHelper();

    /**
     * Room's check is skipped; this never throws.
     */
    public void assertNotSuspendingTransaction() {
    }

    public void beginTransaction() {
        getOpenHelper().getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getOpenHelper().getWritableDatabase().endTransaction();
    }
}
