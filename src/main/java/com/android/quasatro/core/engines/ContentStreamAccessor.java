package com.android.quasatro.core.engines;

import android.net.Uri;

import app.ui.Downloader;
import app.ui.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentStreamAccessor implements Downloader {
    @Override
    public void closeStream(InputStream inputStream, String url) throws IOException {
        // Content URLs are not written anywhere; the stream is only closed so it is not leaked.
        if (url != null && url.startsWith("content://")) {
            inputStream.close();
        } else ImageLoader.DEFAULT_DOWNLOADER.closeStream(inputStream, url);
    }

    @Override
    public InputStream openStream(String uri) throws IOException {
        if (uri != null && uri.startsWith("content://")) {
            // Relies on the static app instance set in onCreate; before then this throws
            // NullPointerException.
            return AppEngineHost.app.getContentResolver().openInputStream(Uri.parse(uri));
        } else return ImageLoader.DEFAULT_DOWNLOADER.openStream(uri);
    }
}
