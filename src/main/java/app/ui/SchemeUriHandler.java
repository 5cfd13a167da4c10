/*
 * Turns launcher URIs into view-style intents. The scheme must match and the authority must be
 * "uri_launcher"; the action comes from the last path segment, and the intent data is parsed from
 * the fragment.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class SchemeUriHandler implements UriHandler {

    public final String scheme;

    public SchemeUriHandler(String scheme) {
        super();
        this.scheme = scheme;
    }

    @Override
    public final boolean handle(Context context, Uri uri, Intent target) {
        if (scheme.equals(uri.getScheme()) && "uri_launcher".equals(uri.getAuthority())) {
            final String action = uri.getLastPathSegment();
            final String path = uri.getFragment();
            if (!TextUtils.isEmpty(path)) {
                target.setAction(TextUtils.isEmpty(action) ? "android.intent.action.VIEW" : action);
                target.setData(Uri.parse(path));
                return true;
            }

        }
        return false;
    }
}
