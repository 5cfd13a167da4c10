package com.android.qmaker.core.engines;

import android.net.Uri;

import imageloader.Downloader;
import app.ui.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentStreamAccessor implements Downloader {
    @Override
    public void write(InputStream inputStream, String url) throws IOException {
        // Content URLs are not written anywhere; the stream is only closed so it is not leaked.
        if (url != null && url.startsWith("content://")) {
            inputStream.close();
        } else ImageLoader.DEFAULT_DOWNLOADER.write(inputStream, url);
    }

    @Override
    public InputStream open(String uri) throws FileNotFoundException {
        if (uri != null && uri.startsWith("content://")) {
            return AppEngineHost.app.getContentResolver().openInputStream(Uri.parse(uri));
        } else return ImageLoader.DEFAULT_DOWNLOADER.open(uri);
    }
}
