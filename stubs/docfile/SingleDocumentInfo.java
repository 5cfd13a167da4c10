// Stand-in for AndroidX SingleDocumentFile (renamed): a single document known by its uri.
package docfile;

import android.content.Context;
import android.net.Uri;

public class SingleDocumentInfo extends DocumentFileInfo {
    public SingleDocumentInfo(Context context, Uri uri) {
        super(context, uri);
    }
}
