// Stand-in for AndroidX TreeDocumentFile (renamed): a document inside a granted tree, whose children can be listed.
package docfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

public class DocumentRef extends DocumentFileInfo {
    public DocumentRef(Context context, Uri uri) {
        super(context, uri);
    }

    public DocumentFileInfo[] listFiles() {
        List<DocumentFileInfo> children = new ArrayList<>();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        try (Cursor cursor = context.getContentResolver().query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext())
                children.add(new DocumentRef(context, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0))));
        } catch (Exception e) {
            // An unreadable tree lists no children.
        }
        return children.toArray(new DocumentFileInfo[0]);
    }
}
