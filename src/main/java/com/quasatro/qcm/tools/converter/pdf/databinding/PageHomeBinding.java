/*
 * Inflates or wraps the home page layout and binds its required child views to public fields. Both
 * inflate overloads end in bind. bind looks up each child by id in a fixed order and uses the root
 * view itself as the main layout. If any child is absent, it stops at the first missing one and
 * throws a NullPointerException that names that id's resource.
 */
package com.quasatro.qcm.tools.converter.pdf.databinding;

import android.support.v4.media.session.CommonUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasatro.qcm.tools.converter.pdf.R;

/**
 * View binding for {@code page_home.xml}.
 */
public final class PageHomeBinding {

    /**
     * Same object as mainLayout, because bind passes the root view for both constructor slots.
     */
    private final LinearLayout rootView;

    public final Button buttonNewConversion;
    public final LinearLayout mainLayout;
    public final TextView previousTitle;
    public final RecyclerView recyclerConversions;
    public final TextView titleText;

    private PageHomeBinding(
            LinearLayout rootView,
            Button buttonNewConversion,
            LinearLayout mainLayout,
            TextView previousTitle,
            RecyclerView recyclerConversions,
            TextView titleText
    ) {
        this.rootView = rootView;
        this.buttonNewConversion = buttonNewConversion;
        this.mainLayout = mainLayout;
        this.previousTitle = previousTitle;
        this.recyclerConversions = recyclerConversions;
        this.titleText = titleText;
    }

    /**
     * Returns the same object as getRoot, typed as the LinearLayout that bind cast it to.
     */
    public LinearLayout getRootLayout() {
        return rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static PageHomeBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so nothing is attached and the layout gets no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    public static PageHomeBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attach false even when attaching is wanted, so the parent can still supply
        // layout params; the explicit addView then does the attaching. Passing attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.page_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PageHomeBinding bind(View view) {
        int id = R.id.button_new_conversion;
        Button buttonNewConversion = (Button) CommonUtils.findChildViewById(view, id);
        if (buttonNewConversion == null) {
            // throwMissingId never returns; its return type only lets this line end bind.
            return throwMissingId(view, id);
        }

        // The root is not looked up by id: it is cast directly, so a root that is not a
        // LinearLayout throws ClassCastException here.
        LinearLayout mainLayout = (LinearLayout) view;

        id = R.id.previous_title;
        TextView previousTitle = (TextView) CommonUtils.findChildViewById(view, id);
        if (previousTitle == null) {
            return throwMissingId(view, id);
        }

        id = R.id.recycler_conversions;
        RecyclerView recyclerConversions = (RecyclerView) CommonUtils.findChildViewById(view, id);
        if (recyclerConversions == null) {
            return throwMissingId(view, id);
        }

        id = R.id.title_text;
        TextView titleText = (TextView) CommonUtils.findChildViewById(view, id);
        if (titleText == null) {
            return throwMissingId(view, id);
        }

        return new PageHomeBinding(
                mainLayout,
                buttonNewConversion,
                mainLayout,
                previousTitle,
                recyclerConversions,
                titleText
        );
    }

    /**
     * Always throws; the resource name makes the missing id readable in the crash message.
     */
    private static PageHomeBinding throwMissingId(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
