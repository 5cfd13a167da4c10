/*
 * Base of the file caches: it holds the cache directory and an optional key provider, and creates
 * the directory on demand.
 */
package app.cache;

import app.key.KeyProvider;

import java.io.File;

/**
 * A directory of cached files, each named by the key its keyProvider gives for a url.
 */
public class DiskCache {
    /** Names a url by the decimal form of its hash code. */
    public static final KeyProvider DEFAULT_KEY_PROVIDER = url -> url == null ? null : String.valueOf(url.hashCode());

    public File directory;
    public KeyProvider keyProvider;

    /**
     * keyProvider starts as null; CacheDirectory.fileFor then uses DEFAULT_KEY_PROVIDER.
     */
    public DiskCache(File directory) {
        this.directory = directory;
    }

    /** Creates the directory when it is missing. */
    public void ensureDirectory() {
        // mkdirs also creates any missing parent folders.
        if (directory != null && !directory.exists())
            directory.mkdirs();
    }
}
