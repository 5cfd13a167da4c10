/*
 * Disk cache bound to one directory, with static factories that decide where the app's cache
 * folder lives and can create it. fileFor maps a key through the key provider, or the hash-code
 * default, to a file inside the directory and creates the directory first, so callers receive a
 * path ready to write.
 */
package app.disk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.cache.DiskCache;

import java.io.File;

/**
 * A disk cache over one directory, with the helpers that name and create the app's cache folders.
 */
public class CacheDirectory extends DiskCache {

    public CacheDirectory(File directory) {
        super(directory);
    }

    public CacheDirectory(File parent, String name) {
        this(new File(parent, name));
    }

    /** The app's cache folder, relative to external storage (or to the internal cache dir). */
    public static String getCacheDirName(Context context) {
        // For package a.b this gives Android/data/a.b/cache.
        return "Android/data/" + context.getPackageName() + "/cache";
    }

    public static String getDirectoryName(Context context) {
        return getCacheDirName(context);
    }

    public static CacheDirectory from(File directory) {
        return new CacheDirectory(directory);
    }

    /** Creates the directory when missing and returns a cache over it. */
    public static CacheDirectory ensureDirectory(File directory) {
        CacheDirectory cache = new CacheDirectory(directory);
        cache.ensureDirectory();
        return cache;
    }

    /** The app's cache folder, on external storage when it is mounted. */
    public static DiskCache createDiskCache(Context context) {
        String name = getCacheDirName(context);
        // When external storage is not mounted, the same relative name goes under the internal
        // cache dir, which nests an Android/data/... path there.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return new CacheDirectory(Environment.getExternalStorageDirectory(), name);
        return new CacheDirectory(context.getCacheDir(), name);
    }

    public File getDirectory(boolean create) {
        // With create false the directory is returned even if it does not exist yet.
        if (create)
            ensureDirectory();
        return directory;
    }

    /** The file a key is cached under, or null when the key gives no name. */
    public File fileFor(String key) {
        // Example: with no provider set, key "abc" gives the name "96354", its String hash code.
        String name = (keyProvider != null ? keyProvider : DEFAULT_KEY_PROVIDER).keyOf(key);
        // A null or empty name yields null, and the directory is then neither created nor touched.
        return TextUtils.isEmpty(name) ? null : new File(getDirectory(true), name);
    }
}
