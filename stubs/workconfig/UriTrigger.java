// Stand-in for AndroidX Constraints.ContentUriTrigger (renamed).
package workconfig;

import android.net.Uri;

public class UriTrigger {
    /**
     * Keeps neither argument, unlike ContentUriTrigger.
     */
    public UriTrigger(Uri uri, boolean triggerForDescendants) {
    }
}
