// Stand-in for AndroidX SupportSQLiteOpenHelper (renamed).
package sqlite;

public interface OpenHelper {
}
