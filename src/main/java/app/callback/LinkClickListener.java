/*
 * One-method callback interface, so it can be supplied as a lambda.
 */
package app.callback;

import android.widget.TextView;

/**
 * Told of a click on a link of a text; returns true when it handled the link itself.
 */
public interface LinkClickListener {
    boolean onLinkClick(TextView widget, String url);
}
