// Stand-in for AndroidX SupportSQLiteOpenHelper (renamed members kept as called): a framework SQLiteOpenHelper; open gives the writable database.
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Only onCreate and onUpgrade reach the callback; AndroidX also forwards configure, open and
 * downgrade.
 */
public class DatabaseHandle extends SQLiteOpenHelper {
    public final work.OpenHelperCallback callback;
    public SQLiteDatabase database;

    public DatabaseHandle(Context context, String name, int version, work.OpenHelperCallback callback) {
        super(context, name, null, version);
        this.callback = callback;
    }

    public SQLiteDatabase open() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }
}
