/*
 * Resolves URIs to activities declared by the application's own package. The constructor reads
 * that package's activity list once and indexes each activity by its simple class name. handle
 * then accepts only URIs that start with the configured prefix, looks up the URI's last path
 * segment in that index, and points the target intent at the matching class. Without a package
 * source the index stays empty, so handle always returns false.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quasatro.qcm.tools.converter.pdf.engines.QcmToPdf;

import java.util.HashMap;

public final class ActivityUriHandler implements UriHandler {

    /**
     * Maps simple name to fully qualified class name, e.g. "a.b.MainActivity" is stored under
     * "MainActivity"; when two activities share a simple name, the one listed later replaces the
     * earlier.
     */
    public final HashMap activities = new HashMap();

    public final String prefix;

    public ActivityUriHandler(String prefix, QcmToPdf qcmToPdf) {
        super();

        if (qcmToPdf != null) {
            try {
                final PackageInfo packageInfo = qcmToPdf.getPackageManager().getPackageInfo(qcmToPdf.getPackageName(), PackageManager.GET_ACTIVITIES);
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    String[] parts = activityInfo.name.split("\\.");
                    // A name with no dot splits into a single part and is left out of the index.
                    if (parts.length >= 2) {
                        this.activities.put(parts[parts.length - 1], activityInfo.name);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        this.prefix = prefix;
    }

    @Override
    public final boolean handle(Context context, Uri uri, Intent target) {
        // The prefix test runs on the whole URI string, so scheme and authority must match
        // exactly.
        if (!uri.toString().startsWith(prefix)) return false;
        if (uri.getLastPathSegment() == null) return false;
        String activity = (String) activities.get(uri.getLastPathSegment());
        if (activity != null) {
            try {
                // The target becomes an explicit intent for the resolved class; returning true
                // tells the caller that the target is ready to start.
                target.setClass(context, Class.forName(activity));
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
