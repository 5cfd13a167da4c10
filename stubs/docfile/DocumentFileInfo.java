// Stand-in for AndroidX DocumentFile (renamed): a document known by its uri.
package docfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

public class DocumentFileInfo {
    public final Context context;
    public final Uri uri;

    public DocumentFileInfo(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Whether the provider gives the directory mime type. */
    public boolean isDirectory() {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(0));
        } catch (Exception e) {
            return false;
        }
    }

    /** The display name the provider gives, or null. */
    public String getName() {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static SingleDocumentInfo fromSingleUri(Context context, Uri uri) {
        return new SingleDocumentInfo(context, uri);
    }

    public static DocumentRef fromTreeUri(Context context, Uri treeUri) {
        return new DocumentRef(context, DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.isDocumentUri(context, treeUri) ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri)));
    }
}
