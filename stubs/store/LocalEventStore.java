// Stand-in for Firebase transport SQLiteEventStore (renamed, members kept as called): a database it is given, no events sent.
package store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LocalEventStore implements MetricsSource, EventCleanup {
    public SQLiteDatabase database;
    public final Clock clock = new Clock();
    public final Config config = new Config();

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public static Object withCursor(Cursor cursor, CursorFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * No transaction is opened, whereas Firebase's store runs the section inside a database
     * transaction.
     */
    public Object runInTransaction(sync.GuardedSection section) {
        return section.runDbTask();
    }

    public void recordDroppedEvent(int count, metrics.DropReason reason, String transportName) {
    }

    public static class Clock {
        public long getTime() {
            return System.currentTimeMillis();
        }
    }

    public static class Config {
        public long cleanupAgeMs;
    }
}
