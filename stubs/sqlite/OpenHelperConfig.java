// Stand-in for AndroidX SupportSQLiteOpenHelper.Configuration (renamed, members kept as called).
package sqlite;

public class OpenHelperConfig {
    public schema.OpenHelperCallback callback;
    public String name;
}
