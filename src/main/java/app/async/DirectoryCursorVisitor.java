/*
 * Cursor visitor placed in front of another visitor, passing rows on to next. When directory
 * filtering is set, a directory row is expanded instead: its children are queried and visited with
 * this same visitor, so the walk descends the whole tree.
 */
package app.async;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import keyboard.KeyboardUtils;
import app.docs.DocumentFileUtils;

public final class DirectoryCursorVisitor implements CursorVisitor {

    public final CursorVisitor next;
    public final ContentResolver resolver;
    public final Uri rootUri;
    public final boolean filterDirectories = false;
    public final boolean passThrough = true;
    public final String[] projection;

    public DirectoryCursorVisitor(ContentResolver resolver, Uri rootUri, CursorVisitor next, String[] projection) {
        this.next = next;
        this.rootUri = rootUri;
        this.resolver = resolver;
        this.projection = projection;
    }

    @Override
    public final void visit(Cursor cursor, Uri uri) {
        int mimeIndex = cursor.getColumnIndex("mime_type");
        int idIndex = cursor.getColumnIndex("document_id");
        CursorVisitor next = this.next;
        // A row counts as a directory only if both columns exist and its MIME type is the
        // document-provider directory type; with passThrough true, the directory row itself does
        // not reach next.
        if(mimeIndex >= 0 && idIndex >= 0 && this.filterDirectories && "vnd.android.document/directory".equals(cursor.getString(mimeIndex))) {
            if(!this.passThrough) {
                next.visit(cursor, uri);
            }

            String documentId = cursor.getString(idIndex);
            Uri childrenUri = this.rootUri;
            // For a tree root, the child listing is built from the row's document id; otherwise a
            // tree is built from the root's authority and the visited URI's document id.
            if(DocumentFileUtils.isTreeUri(childrenUri)) {
                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(childrenUri, documentId);
                childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(documentUri, DocumentsContract.getDocumentId(documentUri));
            } else {
                Uri treeUri = DocumentsContract.buildTreeDocumentUri(childrenUri.getAuthority(), DocumentsContract.getDocumentId(uri));
                childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getDocumentId(uri));
            }

            // Walk into the sub-directory with this same visitor
            KeyboardUtils.query(this.resolver, childrenUri, this, this.projection);
            return;
        }

        next.visit(cursor, uri);
    }
}
