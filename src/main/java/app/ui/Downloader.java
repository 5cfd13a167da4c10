/*
 * Abstracts stream access by resource name. closeStream receives the name as well, so an
 * implementation can match the stream to the name it was opened for.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens, and closes again, the stream behind a resource name.
 */
public interface Downloader {
    InputStream openStream(String name) throws IOException;

    void closeStream(InputStream stream, String name) throws IOException;
}
