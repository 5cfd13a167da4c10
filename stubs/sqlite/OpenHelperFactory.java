// Stand-in for AndroidX SupportSQLiteOpenHelper.Factory (renamed).
package sqlite;

public interface OpenHelperFactory {
    OpenHelper createOpenHelper(OpenHelperConfig config);
}
