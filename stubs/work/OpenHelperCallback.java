// Stand-in for an R8-merged AndroidX SupportSQLiteOpenHelper.Callback (renamed, kind-dispatch): kind 12 (the document index) makes its tables itself, so nothing runs on create or upgrade.
package work;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class OpenHelperCallback {
    public OpenHelperCallback(int kind, Object owner, Context context, boolean flag) {
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
