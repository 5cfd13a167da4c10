/*
 * Adapts the content-resolver zip access to Storage Access Framework document URIs. URIs that
 * carry a fragment still name an entry inside an archive and go through the inherited local copy
 * and zip backend. Fragment-less document URIs are handled as whole documents through
 * DocumentsContract queries, deleteDocument and renameDocument. Change notifications go to the
 * parent folder's child-documents URI rather than to the document itself. New or empty documents
 * are written through ZipDocumentWriter.
 */
package app.zip;

import app.util.StreamUtils;

import app.graphics.BitmapUtils;

import content.ContentNotifier;

import docfile.DocumentFileInfo;
import docfile.SingleDocumentInfo;

import app.docs.DocumentFileUtils;

import app.files.StorageDocs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;

import com.quasatro.core.engines.IOHandler;
import com.quasatro.core.io.IOInterface;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.Pair;
import com.quasatro.core.utils.QFileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Objects;

public final class ZipDocumentIoInterface extends ZipContentResolverIoInterface {
    public ZipDocumentIoInterface(Context context) {
        super(context);
    }

    @Override
    public final void notifyChanged(Uri... uris) {
        ArrayList uriCollection = new ArrayList();
        for (Uri uri : uris) {
            if (StorageDocs.isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // The parent is taken from the document id as a path: "primary:Docs/a.zip" gives
                // "primary:Docs".
                String parentId = new File(docId).getParent();
                // buildChildDocumentsUriUsingTree needs a tree URI, so a plain document URI is
                // converted first.
                Uri treeUri = !DocumentFileUtils.isTreeUri(uri) ? DocumentFileUtils.toTreeUri(uri) : uri;
                Uri parentUri = android.provider.DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentId);

                if (parentUri != null) {
                    uriCollection.add(parentUri);
                }
            }
        }

        if (!uriCollection.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ContentNotifier.notifyParentUris(this.context.getContentResolver(), uriCollection);
            } else {
                for (Object uri : uriCollection) {
                    this.context.getContentResolver().notifyChange((Uri) uri, null, false);
                }
            }
        }
    }

    @Override
    public final boolean delete(String targetUri) {

        Uri inputUri = Uri.parse(targetUri);
        boolean deleted = false;

        // An entry URI removes the entry from the local copy only. Unlike the base class, the
        // provider document is not deleted.
        if (inputUri.getFragment() != null) {
            Pair localCopy = null;
            try {
                localCopy = this.resolveCachedCopy(targetUri);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }


            if (this.zipIoBackend == null) {
                return false;
            }

            try {
                Uri uri = null;
                if (localCopy.second != null) {
                    uri = Uri.parse((String) localCopy.second).buildUpon()
                            .fragment(inputUri.getFragment()).build();
                    boolean result = zipIoBackend.delete(uri.toString());
                    return result;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Context context = this.context;
            // Document URIs are removed with deleteDocument. Other URIs are deleted through the
            // resolver only from Android R on, so below R they stay and false is returned.
            if (DocumentsContract.isDocumentUri(context, inputUri)) {
                SingleDocumentInfo file = DocumentFileInfo.fromSingleUri(context, inputUri);
                try {
                    deleted = android.provider.DocumentsContract.deleteDocument(file.context.getContentResolver(), file.uri);
                } catch (Exception e) {
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    int numberOfDeletes = this.context.getContentResolver().delete(inputUri, new Bundle());
                    deleted = numberOfDeletes > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (deleted) {
                // After a successful delete the persisted permission on the URI is released with
                // these flags, and then the parent folder is notified.
                StreamUtils.releaseUriPermission(context, inputUri, 131);
                try {
                    notifyChanged(inputUri);
                } catch (Exception e) {
                    Log.w("ZipDocIOI", "unable to notify the content provider regarding the new deleted content at <" + targetUri + "> cause: " + e);
                }
            }
        }
        return deleted;
    }

    @Override
    public final boolean exists(String targetUri) {
        boolean result = false;
        Uri inputUri = Uri.parse(targetUri);

        // An entry URI is checked inside the local copy. A fragment-less URI counts as existing
        // when a query for its document_id returns at least one row.
        if (inputUri.getFragment() != null) {
            Pair localCopy = null;
            try {
                localCopy = resolveCachedCopy(targetUri);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (this.zipIoBackend == null) {
                return false;
            }

            try {
                Uri uri = null;
                if (localCopy.second != null) {
                    uri = Uri.parse((String) localCopy.second).buildUpon()
                            .fragment(inputUri.getFragment()).build();
                    result = this.zipIoBackend.exists(uri.toString());
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Context context = this.context;
            Cursor cursor = null;
            // A fragment-less URI that is not a document URI is reported as missing.
            if (DocumentsContract.isDocumentUri(context, inputUri)) {
                SingleDocumentInfo file = DocumentFileInfo.fromSingleUri(context, inputUri);
                ContentResolver resolver = file.context.getContentResolver();
                int count = 0;

                try {
                    cursor = resolver.query(file.uri, new String[]{
                            "document_id"
                    }, null, null, null);
                    count = cursor.getCount();
                } catch (Exception e) {
                    Log.w("DocumentFile", "Failed query: " + e);
                } finally {
                    BitmapUtils.closeQuietly(cursor);
                }
                result = count > 0;
            }
        }
        return result;
    }

    @Override
    public final long getLastModifiedAt(URI uri) {

        // The fragment is dropped, so an entry URI reports the containing document's time.
        // openInputStream in the base class therefore compares the cache copy against the whole
        // document's time.
        Uri inputUri = Uri.parse(uri.toString()).buildUpon().fragment(null).build();
        Context context = this.context;

        if (DocumentsContract.isDocumentUri(context, inputUri)) {
            SingleDocumentInfo file = DocumentFileInfo.fromSingleUri(context, inputUri);
            ContentResolver resolver = file.context.getContentResolver();
            Cursor cursor = null;
            // This override returns 0, not -1, when there is no document, no row, a null column or
            // a failed query.
            long lastModified = 0;

            try {
                cursor = resolver.query(file.uri, new String[]{
                        "last_modified"
                }, null, null, null);
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    lastModified = cursor.getLong(0);
                }
            } catch (Exception e) {
                Log.w("DocumentFile", "Failed query: " + e);
            } finally {
                BitmapUtils.closeQuietly(cursor);
            }
            return lastModified;
        }
        return 0;
    }

    @Override
    public final int getSupportedOperationFlags(String targetUri) {
        Context context = this.context;
        if (this.zipIoBackend == null) {
            return 0;
        }

        try {
            Uri uri = Uri.parse(targetUri);
            // The provider's COLUMN_FLAGS value for the document is the starting point.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    DocumentsContract.Document.COLUMN_FLAGS
            }, null, null);
            cursor.moveToNext();
            int flags = cursor.getInt(0);
            cursor.close();

            // storage documents: the flags follow the write permission held on the uri
            if (StorageDocs.isExternalStorageDocument(uri)) {
                boolean granted = StreamUtils.hasUriPermission(context, uri);
                if (granted) {
                    // For example, flags 0x44 without permission become 0x44 & 0x18 = 0. They then
                    // fall through to the writability probe below.
                    flags = flags | 0x818;
                } else {
                    flags = flags & 0x18;
                }
            }

            // Any non-zero result is returned with 0x10 added.
            if (flags != 0) {
                return 0x10 | flags;
            }

            if (isWritable(uri)) {
                // With no provider flags, the same fixed values as the base class are chosen by
                // the writability probe.
                return 22;
            }

        } catch (Exception e) {
            return 0;
        }
        return 16;
    }

    @Override
    public final IOHandler.QWriter getWriter(QPackage pack) {
        // Same length rule as the base class, but an empty or new document is written by
        // ZipDocumentWriter.
        if (this.getContentLength(QFileUtils.createURI(pack.getUriString())) <= 0 && this.cacheDirectory != null) {
            return new ZipDocumentWriter(this, pack);
        }
        return new ZipFileWriter(this, pack, this.zipIoBackend);
    }

    @Override
    public final boolean isOperationSupported(String targetUri, Operation operation) {
        boolean res = false;
        if (this.zipIoBackend == null) {
            return false;
        }

        try {
            Uri uri = Uri.parse(targetUri);
            // Each operation maps to its DocumentsContract flag bit. READ is true whenever the
            // query succeeds, and any other operation or any failure gives false.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    DocumentsContract.Document.COLUMN_FLAGS
            }, null, null);
            cursor.moveToNext();
            int flags = cursor.getInt(0);
            cursor.close();

            if (operation == IOInterface.Operation.WRITE) {
                return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
            }

            if (operation == IOInterface.Operation.READ) {
                return true;
            }

            if (operation == IOInterface.Operation.DELETE) {
                return (flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0;
            }

            if (operation == IOInterface.Operation.MOVE) {
                return (flags & DocumentsContract.Document.FLAG_SUPPORTS_MOVE) != 0;
            }

            if (operation == IOInterface.Operation.RENAME) {
                return (flags & DocumentsContract.Document.FLAG_SUPPORTS_RENAME) != 0;
            }

            if (operation == IOInterface.Operation.COPY) {
                return (flags & DocumentsContract.Document.FLAG_SUPPORTS_COPY) != 0;
            }

            if (operation == IOInterface.Operation.METADATA) {
                return (flags & DocumentsContract.Document.FLAG_SUPPORTS_METADATA) != 0;
            }

        } catch (Exception ignored) {
        }

        return res;
    }

    @Override
    public final boolean moveTo(String sourcePath, String destPath) {
        Uri fromUri = Uri.parse(sourcePath);
        Uri toUri = Uri.parse(destPath);

        // If either side is an entry URI, the move runs inside the local copy of the source
        // archive.
        if (fromUri.getFragment() != null || toUri.getFragment() != null) {
            Pair localCopy = null;
            try {
                localCopy = resolveCachedCopy(sourcePath);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (this.zipIoBackend == null) {
                return false;
            }

            try {
                Uri uri = Uri.parse((String) localCopy.second).buildUpon()
                        .fragment(fromUri.getFragment()).build();
                boolean result = zipIoBackend.moveTo(uri.toString(), destPath);

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } else {
            Context context = this.context;
            if (DocumentsContract.isDocumentUri(context, fromUri)) {
                if (DocumentsContract.isDocumentUri(context, toUri)) {
                    String fromFilePath = DocumentsContract.getDocumentId(fromUri);
                    String toFilePath = DocumentsContract.getDocumentId(toUri);
                    File toFile = new File(toFilePath);
                    File fromFile = new File(fromFilePath);

                    // A move within one folder becomes a rename. For example, "primary:Docs/a.zip"
                    // to "primary:Docs/b.zip" shares the parent "primary:Docs" and renames the
                    // document to "b.zip".
                    if (Objects.equals(fromFile.getParent(), toFile.getParent())) {
                        String newName = toFile.getName();

                        try {
                            DocumentsContract.renameDocument(context.getContentResolver(), fromUri, newName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }

                    } else {

                        try {
                            // Between folders the move is done as copy then delete: the
                            // destination is created if missing, filled with the source bytes, and
                            // then the source is deleted.
                            InputStream inputStream = context.getContentResolver().openInputStream(fromUri);
                            boolean exists = this.exists(toUri.toString());
                            if (!exists) {
                                DocumentFileInfo file = null;
                                try {
                                    file = DocumentFileUtils.createFile(context,toUri,"application/octet-stream");
                                    if (file == null) {
                                        // When createFile returns null or throws, createDocument
                                        // is tried. Failures of both are only logged, and the
                                        // later openOutputStream then decides the result.
                                        file = DocumentFileUtils.createDocument(context,toUri,"application/octet-stream");
                                    }
                                } catch (Exception e) {
                                    try {
                                        file = DocumentFileUtils.createDocument(context,toUri,"application/octet-stream");
                                    } catch (Exception e2) {
                                        e.printStackTrace();
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            // "rwt" truncates any existing destination content before the copy.
                            OutputStream outputStream = context.getContentResolver().openOutputStream(toUri, "rwt");
                            StreamUtils.copy(inputStream, outputStream);
                            inputStream.close();
                            outputStream.close();
                            try {
                                // This goes through the fragment-less branch of delete, which also
                                // releases the permission and notifies. A failure here does not
                                // undo the copy or change the result.
                                this.delete(fromUri.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            return false;
                        }
                    }
                    // The parent folders of both the source and the destination are notified after
                    // either kind of move.
                    notifyChanged(fromUri, toUri);
                    return true;
                } else {
                    Log.e("ZipDocIOI", "Moving files through different QSystem is not supported");
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
