/*
 * Rewrites an existing package in place of its old archive. Entry names opened for writing are
 * recorded. At commit, the old zip behind the content uri is read, and every entry that was not
 * rewritten is copied into the new stream. The base class then closes the stream and publishes it.
 */
package app.zip;

import app.util.StreamUtils;

import android.net.Uri;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.ZipFileIoInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Rewrites a package that already has content behind its content uri. Like CacheBackedWriter,
 * but the entries of the current archive that were not written again (its resources) are carried
 * into the new zip before it is closed, and the entry and transaction callbacks go to the zip
 * backend, as its own writers do.
 */
public class ZipFileWriter extends CacheBackedWriter {
    public final ZipFileIoInterface backend;
    /**
     * Entry names (URI fragments) written in this transaction.
     */
    public final Set written = new HashSet();

    public ZipFileWriter(ZipContentResolverIoInterface owner, QPackage pack, ZipFileIoInterface backend) {
        super(owner, pack);
        this.backend = backend;
    }

    @Override
    public OutputStream openOutputStream(URI entryUri) throws IOException {
        written.add(entryUri.getFragment());
        return super.openOutputStream(entryUri);
    }

    @Override
    public void onEntryWritten(IOHandler.QEntry entry, boolean transacting, OutputStream out) throws IOException {
        // Bypasses the base class, so handling of the stream is left to the backend whether or not
        // a transaction is open.
        backend.onEntryWritten(entry, transacting, out);
    }

    @Override
    public void onTransactionEnded(QPackage pack, URI uri, boolean commit) {
        backend.onWriteCompleted(pack, uri, commit);
    }

    @Override
    public void onCommitChanges() throws IOException {
        // Must run before super.onCommitChanges, which closes zipStream and overwrites this same
        // uri.
        ZipInputStream current = new ZipInputStream(owner.context.getContentResolver().openInputStream(Uri.parse(getTargetQpackageUriString())));
        for (ZipEntry entry = current.getNextEntry(); entry != null; entry = current.getNextEntry()) {
            // Skipping rewritten names keeps the new version and avoids a duplicate-entry
            // ZipException. For example, if the old archive holds index.json and a.png and only
            // index.json was written, just a.png is carried over.
            if (!written.contains(entry.getName())) {
                zipStream.putNextEntry(new ZipEntry(entry.getName()));
                // ZipInputStream reads only to the end of the current entry, so each copy takes
                // one entry's data.
                StreamUtils.copy(current, zipStream);
            }
        }
        current.close();
        super.onCommitChanges();
    }
}
