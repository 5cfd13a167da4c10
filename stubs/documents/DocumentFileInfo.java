// Stand-in for AndroidX DocumentFile (renamed as called): fromSingleUri.
package documents;

import android.content.Context;
import android.net.Uri;

public class DocumentFileInfo {
    public static DocumentRef resolve(Context context, Uri uri) {
        return new DocumentRef(context, uri);
    }
}
