/*
 * Narrows the inherited existence check so only paths under the image cache engine's cache
 * directory can be reported as existing.
 */
package com.android.quasatro.core.engines;

import com.quasatro.core.utils.DirectoryFileIoInterface;

public final class EngineFileIo extends DirectoryFileIoInterface {
    public final ImageCacheEngine engine;

    public EngineFileIo(ImageCacheEngine imageCacheEngine) {
        this.engine = imageCacheEngine;
    }

    @Override
    public final boolean exists(String str) {
        // A null path, or one outside that directory by plain string prefix, is false without
        // touching the disk.
        return (str != null && str.startsWith(this.engine.cache.getDirectory(true).getAbsolutePath())) && super.exists(str);
    }
}
