/*
 * Binds the empty-state placeholder layout, either inflating it or wrapping an existing view. It
 * resolves an icon, a title and a subtitle by id. The root view serves as both the root and the
 * placeholder container. Either inflate overload ends in bind, and a missing child fails
 * immediately with a NullPointerException naming its resource.
 */
package com.quasatro.qcm.tools.converter.pdf.databinding;

import android.support.v4.media.session.CommonUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatro.qcm.tools.converter.pdf.R;

/**
 * View binding for {@code view_empty_placeholder.xml}.
 */
public final class ViewEmptyPlaceholderBinding {

    /**
     * Holds the same instance as emptyPlaceholder; bind passes the root view for both.
     */
    private final LinearLayout rootView;

    public final ImageView emptyIcon;
    public final LinearLayout emptyPlaceholder;
    public final TextView emptySubtitle;
    public final TextView emptyTitle;

    private ViewEmptyPlaceholderBinding(
            LinearLayout rootView,
            ImageView emptyIcon,
            LinearLayout emptyPlaceholder,
            TextView emptySubtitle,
            TextView emptyTitle
    ) {
        this.rootView = rootView;
        this.emptyIcon = emptyIcon;
        this.emptyPlaceholder = emptyPlaceholder;
        this.emptySubtitle = emptySubtitle;
        this.emptyTitle = emptyTitle;
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static ViewEmptyPlaceholderBinding inflate(LayoutInflater inflater) {
        // Shortcut that passes a null parent and never attaches.
        return inflate(inflater, null, false);
    }

    public static ViewEmptyPlaceholderBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Attaching is left to the addView below so layout params come from the parent without a
        // second attach. A null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.view_empty_placeholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewEmptyPlaceholderBinding bind(View view) {
        int id = R.id.empty_icon;
        ImageView emptyIcon = (ImageView) CommonUtils.findChildViewById(view, id);
        if (emptyIcon == null) {
            // Lookups stop at the first missing view, so later ids are never checked.
            return throwMissingId(view, id);
        }

        // Cast without lookup; a root of any other view type throws ClassCastException.
        LinearLayout emptyPlaceholder = (LinearLayout) view;

        id = R.id.empty_subtitle;
        TextView emptySubtitle = (TextView) CommonUtils.findChildViewById(view, id);
        if (emptySubtitle == null) {
            return throwMissingId(view, id);
        }

        id = R.id.empty_title;
        TextView emptyTitle = (TextView) CommonUtils.findChildViewById(view, id);
        if (emptyTitle == null) {
            return throwMissingId(view, id);
        }

        return new ViewEmptyPlaceholderBinding(
                emptyPlaceholder,
                emptyIcon,
                emptyPlaceholder,
                emptySubtitle,
                emptyTitle
        );
    }

    /**
     * Never returns normally; the declared return type exists so bind can return its result.
     */
    private static ViewEmptyPlaceholderBinding throwMissingId(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
