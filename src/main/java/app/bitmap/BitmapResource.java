/*
 * Construction has no effect: the constructor body is empty, so neither the bitmap nor the pool is
 * touched.
 */
package app.bitmap;

import android.graphics.Bitmap;

import app.pool.BitmapPool;

/**
 * A bitmap and the pool it goes back to; nothing reads them back, so it keeps neither.
 */
public final class BitmapResource {
    public BitmapResource(Bitmap bitmap, BitmapPool pool) {
    }
}
