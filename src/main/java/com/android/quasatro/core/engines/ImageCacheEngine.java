/*
 * Engine holding a cache directory that EngineFileIo uses to bound lookups.
 */
package com.android.quasatro.core.engines;

import android.content.Context;

import app.disk.CacheDirectory;

public final class ImageCacheEngine extends BaseEngine {
    public CacheDirectory cache;

    public ImageCacheEngine(Context context) {
        super(context);
    }
}
