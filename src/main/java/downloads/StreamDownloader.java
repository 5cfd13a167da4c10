/*
 * Opens streams by name for the image loader, choosing file or URL by the first character, and
 * closes them when done.
 */
package downloads;

import app.ui.Downloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The image loader's default downloader: a local path is read from its file, anything else is
 * opened as a URL (http, https, file, jar); a stream handed back once read is closed.
 */
public class StreamDownloader implements Downloader {
    public StreamDownloader(int kind) {
    }

    @Override
    public InputStream openStream(String name) throws IOException {
        // Only a leading slash marks a file; a relative name such as "img/a.png" has no scheme and
        // fails with MalformedURLException.
        if (name.startsWith("/"))
            return new FileInputStream(name);
        return new URL(name).openStream();
    }

    @Override
    public void closeStream(InputStream stream, String name) throws IOException {
        stream.close();
    }
}
