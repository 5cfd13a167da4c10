// Stand-in for AndroidX SupportSQLiteOpenHelper factory (renamed): a framework SQLiteOpenHelper.
package database;

import android.content.Context;

public final class DatabaseFactory {
    public static DatabaseHandle create(Context context, String name, int version, work.OpenHelperCallback callback) {
        return new DatabaseHandle(context, name, version, callback);
    }
}
