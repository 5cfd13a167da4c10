/*
 * Static helpers over storage access framework uris, built mostly on path segments. A tree uri has
 * "tree" as its first segment, and with fewer than four segments it names only the tree root, so
 * its id comes from the tree part. Ancestry is asked of the provider first and otherwise judged by
 * comparing ids as paths, and creation derives the parent and the display name from the id.
 */
package app.docs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import docfile.DocumentFileInfo;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Helpers over storage access framework uris: tree and document forms, ids, ancestry, creation.
 */
public final class DocumentFileUtils {
    public static boolean isTreeUri(Uri uri) {
        // A null uri, or fewer than two segments, gives false.
        List<String> segments = uri == null ? null : uri.getPathSegments();
        return segments != null && segments.size() >= 2 && "tree".equals(segments.get(0));
    }

    /** The document id, or the tree id of a bare tree uri. */
    public static String getDocumentId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Example: .../tree/primary:a has two segments and yields primary:a, while
        // .../tree/primary:a/document/primary:a/b has four and yields primary:a/b.
        if (isTreeUri(uri) && segments.size() < 4) return DocumentsContract.getTreeDocumentId(uri);
        return DocumentsContract.getDocumentId(uri);
    }

    public static Uri toTreeUri(Uri uri) {
        return DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), getDocumentId(uri));
    }

    /** A bare tree uri becomes the document uri of its root; other uris are kept. */
    public static Uri toDocumentUri(Uri uri) {
        if (isTreeUri(uri) && uri.getPathSegments().size() < 4)
            return DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
        return uri;
    }

    public static Uri toDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri) ? uri : toDocumentUri(uri);
    }

    public static Uri resolveDocumentUri(Context context, Uri uri) {
        return toDocumentUri(context, uri);
    }

    /** The plain document uri (without tree) that a file explorer can show. */
    public static Uri toBrowsableUri(Uri uri) {
        if (uri == null || !"content".equals(uri.getScheme())) return null;
        return DocumentsContract.buildDocumentUri(uri.getAuthority(), getDocumentId(uri));
    }

    /** Same provider and same document id, whatever the tree the uris go through. */
    public static boolean isSameDocument(Uri first, Uri second) {
        // getDocumentId throws on uris that are neither document nor tree uris; plain uri equality
        // then decides.
        try {
            return Objects.equals(first.getAuthority(), second.getAuthority())
                    && Objects.equals(getDocumentId(first), getDocumentId(second));
        } catch (Exception e) {
            return first.equals(second);
        }
    }

    /** Whether the child document is the parent or lies below it, judged by path-like ids. */
    public static boolean isDescendant(ContentResolver resolver, Uri parent, Uri child) {
        if (!Objects.equals(parent.getAuthority(), child.getAuthority())) return false;
        String parentId = getDocumentId(parent), childId = getDocumentId(child);
        // The separator check prevents false prefixes: parent primary:a matches primary:a/b but
        // not primary:ab, and a volume root such as primary: needs no slash added.
        return childId.equals(parentId) || childId.startsWith(parentId.endsWith(":") || parentId.endsWith("/") ? parentId : parentId + "/");
    }

    public static boolean isChildDocument(ContentResolver resolver, Uri parent, Uri child) {
        try {
            return DocumentsContract.isChildDocument(resolver, parent, child);
        } catch (Exception e) {
            // The same document counts as a descendant of itself, so it is excluded here to keep
            // only strict children.
            return isDescendant(resolver, parent, child) && !isSameDocument(parent, child);
        }
    }

    /** Whether the provider answers a query for the document. */
    public static boolean isAccessible(Context context, Uri uri) {
        // try-with-resources accepts a null cursor, and a null cursor counts as not accessible.
        try (Cursor cursor = context.getContentResolver().query(toDocumentUri(context, uri), new String[]{"document_id"}, null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Creates the document named by the uri's id inside its parent document; null when refused. */
    public static DocumentFileInfo createFile(Context context, Uri uri, String mimeType) throws Exception {
        // Example: id primary:a/b.txt gives parent primary:a, and the name passed on is b.txt once
        // the leading slash is dropped.
        String id = getDocumentId(uri), parentId = parentId(id);
        Uri parent = isTreeUri(uri) ? DocumentsContract.buildDocumentUriUsingTree(uri, parentId) : DocumentsContract.buildDocumentUri(uri.getAuthority(), parentId);
        // A null mime type falls back to application/octet-stream.
        Uri created = DocumentsContract.createDocument(context.getContentResolver(), parent, mimeType != null ? mimeType : "application/octet-stream", id.substring(parentId.length()).replaceFirst("^/", ""));
        return created == null ? null : DocumentFileInfo.fromSingleUri(context, created);
    }

    /** Same as createFile, going through the tree form of the uri. */
    public static DocumentFileInfo createDocument(Context context, Uri uri, String mimeType) throws Exception {
        String id = getDocumentId(uri);
        Uri tree = DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), parentId(id));
        return createFile(context, DocumentsContract.buildDocumentUriUsingTree(tree, id), mimeType);
    }

    /** "primary:a/b" gives "primary:a", "primary:a" gives "primary:". */
    static String parentId(String id) {
        int cut = id.lastIndexOf('/');
        // With no slash, or only one at index 0, the id is cut after its first colon; an id with
        // neither gives an empty result, because indexOf returns -1.
        return cut > 0 ? id.substring(0, cut) : id.substring(0, id.indexOf(':') + 1);
    }

    /** Deletes a directory and all it holds; returns how many files and folders went away. */
    public static int deleteRecursively(File file) {
        int count = 0;
        File[] children = file.listFiles();
        // Children go first because a folder must be empty before delete succeeds; listFiles
        // returns null for a plain file, which ends the recursion.
        if (children != null) for (File child : children) count += deleteRecursively(child);
        return file.delete() ? count + 1 : count;
    }
}
