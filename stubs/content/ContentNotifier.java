// Stand-in for an AndroidX ContentResolver batch notification helper (API 30): hands on to the framework ContentResolver.
package content;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Collection;

public final class ContentNotifier {
    public static void notifyUris(ContentResolver resolver, Collection<Uri> uris) {
        resolver.notifyChange(uris, null, 0);
    }

    public static void notifyParentUris(ContentResolver resolver, Collection uris) {
        resolver.notifyChange((Collection<Uri>) uris, null, 0);
    }
}
