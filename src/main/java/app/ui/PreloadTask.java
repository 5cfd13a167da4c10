/*
 * Loads one image off the main thread. run wraps the url and view in a pair, the loader's executor
 * decodes the image, and the result is posted back through the loader's main handler.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import cache.PeriodBooleanCache;
import dialog.AlertDialogBuilder;

/**
 * Kind 0: decodes the url on the loader's executor, then hands the bitmap (null on failure) to
 * deliverBitmap on the main thread, unless the view was given another url meanwhile.
 */
public final class PreloadTask implements Runnable {
    public final ImageLoader loader;
    public final String url;
    public final ImageView imageView;
    public final AlertDialogBuilder dialog;

    public PreloadTask(ImageLoader loader, String url, ImageView imageView, AlertDialogBuilder dialog, int kind) {
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        PeriodBooleanCache event = new PeriodBooleanCache(1, url, imageView);
        loader.executor.submit(() -> {
            // Checked before decoding, so a view already rebound to another url costs no download.
            if (loader.isViewReused(event))
                return;
            Bitmap bitmap = null;
            try {
                bitmap = ImageLoader.decodeBitmap(loader, event, loader.downloader);
            } catch (Exception e) {
                // A failed decode is only logged, and null is still delivered afterwards.
                Log.e("ImageLoader", "Unable to load image from: " + url, e);
            }
            // A copy of bitmap, since the lambda below may only capture an effectively final
            // variable.
            Bitmap result = bitmap;
            loader.mainHandler.post(() -> {
                // Checked again because the view may have been rebound while the decode ran.
                if (!loader.isViewReused(event))
                    loader.deliverBitmap(event, dialog, result);
            });
        });
    }
}
