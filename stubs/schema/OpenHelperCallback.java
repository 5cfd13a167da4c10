// Stand-in for AndroidX SupportSQLiteOpenHelper.Callback (renamed).
package schema;

public class OpenHelperCallback {
}
