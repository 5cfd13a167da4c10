/*
 * Decodes one placeholder bitmap from a drawable resource when run and stores it in an ImageLoader
 * field chosen by kind.
 */
package ui;

import android.graphics.BitmapFactory;

import app.ui.ImageLoader;

/**
 * Decodes a drawable resource off the main thread into the loader's loading bitmap (kind 1) or
 * error bitmap (kind 0).
 */
public final class DecodeTask implements Runnable {
    public final ImageLoader loader;
    public final int resId;
    public final int kind;

    public DecodeTask(ImageLoader loader, int resId, int kind) {
        this.loader = loader;
        this.resId = resId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 1 fills loadingBitmap; every other kind, not just 0, fills errorBitmap.
        if (kind == 1)
            loader.loadingBitmap = BitmapFactory.decodeResource(loader.context.getResources(), resId);
        else
            loader.errorBitmap = BitmapFactory.decodeResource(loader.context.getResources(), resId);
    }
}
