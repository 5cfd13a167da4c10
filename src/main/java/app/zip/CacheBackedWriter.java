/*
 * Builds a package as a zip in a cache file during a transaction, then publishes it to the content
 * uri on commit. onBeginTransaction must run first, since it creates the file and the zipStream
 * that the entry and commit steps use. Every entry goes into that one stream, so entries are
 * written one after another, never side by side.
 */
package app.zip;

import app.util.StreamUtils;

import android.net.Uri;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.QPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a package behind a content uri as a zip in the owner's cache directory (the file that
 * openInputStream looks up as the package's local copy). On commit the finished zip is copied to
 * the content uri and the change is notified.
 */
public class CacheBackedWriter extends IOHandler.QWriter {
    public final ZipContentResolverIoInterface owner;
    public File cacheFile;
    public ZipOutputStream zipStream;

    public CacheBackedWriter(ZipContentResolverIoInterface owner, QPackage pack) {
        super(pack);
        this.owner = owner;
    }

    @Override
    public void onBeginTransaction(QPackage pack, URI uri) throws FileNotFoundException {
        cacheFile = owner.cacheDirectory.fileFor(pack.getUriString());
        // FileOutputStream truncates any earlier copy, so the zip always starts empty.
        zipStream = new ZipOutputStream(new FileOutputStream(cacheFile));
    }

    /** The URI fragment is the entry name; every entry goes to the one zip stream. */
    @Override
    public OutputStream openOutputStream(URI entryUri) throws IOException {
        // putNextEntry closes the previous entry first. Callers must therefore finish one entry
        // before opening the next, and must not close the returned stream.
        zipStream.putNextEntry(new ZipEntry(entryUri.getFragment()));
        return zipStream;
    }

    /** Inside a transaction the zip stream stays open until commit. */
    @Override
    public void onEntryWritten(IOHandler.QEntry entry, boolean transacting, OutputStream out) throws IOException {
        if (!transacting)
            super.onEntryWritten(entry, false, out);
    }

    @Override
    public void onCommitChanges() throws IOException {
        super.onCommitChanges();
        // Closing writes the zip's central directory, and the copy below needs the complete
        // archive.
        zipStream.close();
        Uri uri = Uri.parse(getTargetQpackageUriString());
        InputStream in = new FileInputStream(cacheFile);
        // Mode "wt" truncates the target, so a shorter zip leaves no old bytes behind.
        OutputStream out = owner.context.getContentResolver().openOutputStream(uri, "wt");
        StreamUtils.copy(in, out);
        in.close();
        out.close();
        // Sent only after both streams are closed and the copy has finished.
        owner.notifyChanged(uri);
    }
}
