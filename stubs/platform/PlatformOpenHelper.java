// Stand-in for AndroidX FrameworkSQLiteOpenHelper (renamed): nothing reads its configuration, so it keeps none.
package platform;

import android.content.Context;

public class PlatformOpenHelper implements sqlite.OpenHelper {
    public PlatformOpenHelper(Context context, String name, schema.OpenHelperCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
    }
}
