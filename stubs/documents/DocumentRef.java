// Stand-in for AndroidX SingleDocumentFile (renamed fields kept as called): a document known by its uri.
package documents;

import android.content.Context;
import android.net.Uri;

public class DocumentRef {
    public final Context _context;
    public final Uri _uri;

    public DocumentRef(Context context, Uri uri) {
        _context = context;
        _uri = uri;
    }
}
