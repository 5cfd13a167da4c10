// Stand-in for AndroidX Constraints.ContentUriTrigger (renamed).
package workconfig;

import android.net.Uri;

public class UriTrigger {
    public final Uri uri;
    public final boolean triggerForDescendants;

    public UriTrigger(Uri uri, boolean triggerForDescendants) {
        this.uri = uri;
        this.triggerForDescendants = triggerForDescendants;
    }
}
