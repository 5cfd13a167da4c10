/*
 * Resolves names to input streams for one package: names containing a scheme separator go to
 * java.net.URL, and the rest are resolved against uri and read through engineSystem's IO
 * interface. Both fields must be set before use.
 */
package download;

import app.ui.Downloader;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.utils.QFileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens image streams for a package: a url with a scheme is opened as is, any other name is an
 * entry of the package at uri, read through the package's system.
 */
public class BaseStreamOpener implements Downloader {
    public QSystem engineSystem;
    public String uri;

    public InputStream open(String url) throws IOException {
        if (url.contains("://"))
            return new URL(url).openStream();
        InputStream stream = engineSystem.getIoInterface().openInputStream(QFileUtils.createURI(uri, url));
        // A null stream from the IO interface becomes a FileNotFoundException naming both the
        // package uri and the entry.
        if (stream == null)
            throw new FileNotFoundException(uri + "#" + url);
        return stream;
    }

    @Override
    public InputStream openStream(String name) throws IOException {
        return open(name);
    }

    @Override
    public void closeStream(InputStream stream, String name) throws IOException {
        stream.close();
    }
}
