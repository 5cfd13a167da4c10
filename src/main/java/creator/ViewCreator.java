/*
 * Opens streams for named resources: a name with a URI scheme goes through java.net.URL, and any
 * other name is read as a file.
 */
package creator;

import com.quasatro.core.utils.QFileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import app.ui.Downloader;

/**
 * Shared helpers by kind; kind 17 (the only one built) is the plain downloader: a name with a
 * scheme is opened as a URL, any other name as a file path.
 */
public final class ViewCreator implements Downloader {
    public ViewCreator(int kind) {
    }

    /**
     * A name that cannot be opened gives null, like the relative names its callers open.
     */
    @Override
    public InputStream openStream(String name) {
        try {
            URI uri = QFileUtils.createURI(name);
            if (uri.getScheme() == null)
                return new FileInputStream(name);
            return uri.toURL().openStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void closeStream(InputStream stream, String name) throws IOException {
        // name is not used; closing only closes the stream.
        stream.close();
    }
}
