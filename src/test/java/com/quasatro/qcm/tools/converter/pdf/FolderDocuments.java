/*
 * Lets tests reach the files of one folder through document URIs, as if a documents picker had
 * handed them out. install must run first: it stores the folder in the static root and registers
 * this provider with Robolectric and the shadow package manager. uri and file convert between a
 * file name and its document URI. The document id is a file name relative to root. query, getType,
 * openFile and delete all resolve their URI through file, so every operation acts on the file
 * root/<id>.
 */
package com.quasatro.qcm.tools.converter.pdf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The test's document storage, as the system picker hands out documents: content://test.folder.documents/document/NAME
 * for each file of one folder, known to the package manager as a documents provider. It answers queries, opens and
 * deletes as a plain ContentProvider (Robolectric's resolver calls the pre-O query that DocumentsProvider refuses).
 */
public class FolderDocuments extends ContentProvider {
    /**
     * Authority shared by install, which registers it, and uri, which builds URIs under it.
     */
    static final String AUTHORITY = "test.folder.documents";
    /**
     * Static so the instance Robolectric creates and the static helpers see the same folder; it is
     * null until install runs.
     */
    static File root;

    static void install(File folder) {
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.name = FolderDocuments.class.getName();
        info.exported = info.grantUriPermissions = true;
        // Creating the provider with this info attaches it to the content resolver under
        // AUTHORITY. The two shadow calls then make the package manager list it and match it
        // against the documents-provider interface, so code that looks for a documents provider
        // finds it.
        Robolectric.buildContentProvider(FolderDocuments.class).create(info);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    /**
     * Round trip with file: file(uri("a.pdf")) is new File(root, "a.pdf").
     */
    static Uri uri(String name) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, name);
    }

    static File file(Uri uri) {
        // The document id is used as a path under root, so an id such as "sub/a.pdf" would point
        // into a subfolder.
        return new File(root, DocumentsContract.getDocumentId(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        // A missing file yields null rather than an empty cursor, so callers see the document as
        // absent.
        if (!file.exists()) return null;
        // With no projection, the row carries the usual document columns in this order.
        if (projection == null) projection = new String[]{"document_id", "_display_name", "mime_type", "last_modified", "_size", "flags"};
        Object[] row = new Object[projection.length];
        for (int i = 0; i < row.length; i++) {
            // Any requested column not named below stays null in the row.
            switch (projection[i]) {
                case "document_id": row[i] = file.getName(); break;
                case "_display_name": row[i] = file.getName(); break;
                case "mime_type": row[i] = getType(uri); break;
                case "last_modified": row[i] = file.lastModified(); break;
                case "_size": row[i] = file.length(); break;
                // Every document claims it can be written and deleted; delete below backs the
                // second claim.
                case "flags": row[i] = DocumentsContract.Document.FLAG_SUPPORTS_WRITE | DocumentsContract.Document.FLAG_SUPPORTS_DELETE; break;
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The type depends only on the name's ending, and endsWith is case-sensitive: "a.pdf" is
        // application/pdf, "a.PDF" is application/octet-stream.
        return file(uri).getName().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns a mode string such as "r" or "rw" into the open flags. Opening a missing
        // file for reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 when the file was removed and 0 otherwise, including when it did not exist.
        return file(uri).delete() ? 1 : 0;
    }
}
