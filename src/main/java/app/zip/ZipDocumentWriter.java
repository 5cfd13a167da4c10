/*
 * Writes a package as one zip archive into a Storage Access Framework document. onBeginTransaction
 * resolves or creates the target document and opens a single ZipOutputStream over it. Each
 * openOutputStream call starts the next zip entry on that shared stream. Commit notifies the
 * document's parent folder.
 */
package app.zip;

import docfile.DocumentFileInfo;

import app.docs.DocumentFileUtils;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.QPackage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipDocumentWriter extends IOHandler.QWriter {
    public final ZipDocumentIoInterface owner;
    public ZipOutputStream zipStream;
    public Uri documentUri;

    public ZipDocumentWriter(ZipDocumentIoInterface owner, QPackage pack) {
        super(pack);
        this.owner = owner;
    }

    @Override
    public final void onBeginTransaction(QPackage pack, URI outputUri) throws FileNotFoundException {

        documentUri = Uri.parse(pack.getUriString());
        Context context = owner.context;

        // A tree URI that is not yet a document URI is converted before it is used.
        if (!DocumentsContract.isDocumentUri(context, documentUri) && DocumentFileUtils.isTreeUri(documentUri)) {
            documentUri = DocumentFileUtils.toDocumentUri(documentUri);
        }

        final boolean exists = owner.exists(pack.getUriString());
        DocumentFileInfo file;

        // A missing document is created with createFile, or with createDocument as a fallback.
        // documentUri then takes the created document's URI.
        if (!exists) {
            file = null;
            try {
                file = DocumentFileUtils.createFile(context,documentUri,null);
                if (file == null) {
                    file = DocumentFileUtils.createDocument(context,documentUri,null);
                }
            } catch (Exception e) {
                try {
                    file = DocumentFileUtils.createDocument(context,documentUri,null);
                } catch (Exception e2) {
                    e.printStackTrace();
                    e2.printStackTrace();
                }
            }

            if (file == null) {
                throw new FileNotFoundException("Unable to create document at uri:" + documentUri);
            }
            documentUri = file.getUri();
        }

        // Mode "w" writes the archive from the start.
        OutputStream stream = context.getContentResolver().openOutputStream(documentUri, "w");
        this.zipStream = new ZipOutputStream(stream);
    }

    @Override
    public final void onCommitChanges() throws IOException {
        super.onCommitChanges();
        owner.notifyChanged(documentUri);
    }

    @Override
    public final void onEntryWritten(IOHandler.QEntry file, boolean isFolder, OutputStream outputStream) throws IOException {
        if (!isFolder) {
            // Folders skip the base callback, so only files are passed on.
            super.onEntryWritten(file, false, outputStream);
        }
    }

    @Override
    public final OutputStream openOutputStream(URI entryUri) throws IOException {
        String entryName = entryUri.getFragment();
        ZipEntry zipEntry = new ZipEntry(entryName);
        // putNextEntry closes any entry still open, so entries must be written one after another.
        // The returned stream is the shared zip stream itself.
        zipStream.putNextEntry(zipEntry);
        return zipStream;
    }
}
