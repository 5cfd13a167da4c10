/*
 * Serves read-only zip packages stored in app assets. It copies each package once into the cache
 * directory and hands the local file uri to the superclass's zip reader. Every read goes through
 * toLocalUri: it strips leading slashes, names the copy by the path's hash, copies on first use,
 * and keeps the entry fragment. Write, delete and move are refused, and context must be set before
 * any call.
 */
package io;

import android.content.Context;

import app.util.StreamUtils;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.QFileUtils;
import com.quasatro.core.utils.ZipFileIoInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Reads packages packed as zip files in the app's assets ("assets://dir/name.qcm#entry") through a
 * copy in the cache directory; assets are read only. The context is set after construction.
 */
public class AssetsIoInterface extends ZipFileIoInterface {
    public Context context;

    /** Opens the packed file named by the uri's path. */
    protected InputStream openSource(String path) throws IOException {
        // Subclasses override this to read from another packed source; the path has no leading
        // slash.
        return context.getAssets().open(path);
    }

    /** The file uri of the local copy of the package, keeping the entry fragment. */
    public URI toLocalUri(URI uri) throws IOException {
        String path = uri.getSchemeSpecificPart().replaceFirst("^/+", "");
        File file = new File(new File(context.getCacheDir(), getClass().getSimpleName()), String.valueOf(path.hashCode()));
        // An existing copy is reused without comparing it to the asset.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // Copying into a .part file and renaming only after both streams close keeps an
            // interrupted copy from being taken as complete.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = openSource(path); OutputStream out = new FileOutputStream(part)) {
                StreamUtils.copy(in, out);
            }
            part.renameTo(file);
        }
        try {
            return new URI("file", null, file.getAbsolutePath(), uri.getFragment());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    @Override
    public boolean exists(String location) {
        try {
            // Any failure to make the copy, such as a missing asset, reads as not existing.
            return super.exists(toLocalUri(QFileUtils.createURI(location)).toString());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public InputStream openInputStream(URI uri) {
        try {
            return super.openInputStream(toLocalUri(uri));
        } catch (IOException e) {
            // The IOException is wrapped because this override declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long getContentLength(URI uri) throws IOException {
        return super.getContentLength(toLocalUri(uri));
    }

    @Override
    public long getLastModifiedAt(URI uri) throws IOException {
        return super.getLastModifiedAt(toLocalUri(uri));
    }

    @Override
    public int getSupportedOperationFlags(String location) {
        return FLAG_SUPPORTS_OPERATION_READ;
    }

    @Override
    public boolean isEditable(String location) {
        return false;
    }

    @Override
    public boolean isOperationSupported(String location, Operation operation) {
        return operation == Operation.READ;
    }

    @Override
    public boolean delete(String location) {
        return false;
    }

    @Override
    public boolean moveTo(String location, String target) {
        return false;
    }

    @Override
    public IOHandler.QWriter getWriter(QPackage qp) {
        throw new UnsupportedOperationException("Read-only location: " + qp.getUriString());
    }
}
