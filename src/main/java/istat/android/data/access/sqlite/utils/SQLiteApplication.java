/*
 * Opens the app's single database as soon as the application starts. onCreate builds an
 * SQLiteOpenHelper that routes create and upgrade to the subclass hooks. It then opens a writable
 * database, so those hooks run at startup rather than on first query.
 */
package istat.android.data.access.sqlite.utils;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Application that owns one SQLite database, named and versioned by the subclass, opened when the
 * application is created.
 */
public abstract class SQLiteApplication extends Application {
    protected SQLiteOpenHelper dbHelper;

    public abstract String getDbName();

    public abstract int getDbVersion();

    public abstract void onCreateDb(SQLiteDatabase db);

    public abstract void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new SQLiteOpenHelper(this, getDbName(), null, getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onCreateDb(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onUpgradeDb(db, oldVersion, newVersion);
            }
        };
        // Opening here forces onCreateDb or onUpgradeDb to run before any other component asks for
        // the database.
        getDatabase();
    }

    /**
     * Calling this before onCreate throws NullPointerException, since dbHelper is still null.
     */
    public SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Time the database file was last written at creation, from its modification time; -1 when
     * the file does not exist.
     */
    public long getDbCreatedAt() {
        File file = getDatabasePath(getDbName());
        return file.exists() ? file.lastModified() : -1;
    }
}
