/*
 * Contract for filling an intent from a URI: the implementations here return true after setting up
 * the target, and false when the URI is not theirs.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public interface UriHandler {

    boolean handle(Context context, Uri uri, Intent target);

}
