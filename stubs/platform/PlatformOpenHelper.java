// Stand-in for AndroidX FrameworkSQLiteOpenHelper (renamed): holds its configuration.
package platform;

import android.content.Context;

public class PlatformOpenHelper implements sqlite.OpenHelper {
    public final Context context;
    public final String name;
    public final schema.OpenHelperCallback callback;
    public final boolean useNoBackupDirectory, allowDataLossOnRecovery;

    public PlatformOpenHelper(Context context, String name, schema.OpenHelperCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }
}
