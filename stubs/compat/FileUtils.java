// Stand-in for AndroidX ContextCompat file helpers: hands on to the framework Context.
package compat;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    public static File getNoBackupFilesDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}
