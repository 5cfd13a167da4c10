/*
 * Binds the views of the about screen. inflate builds the layout, and bind looks up the floating
 * action button, the toolbar and the collapsing toolbar by ID, failing at once if any is missing.
 * The resulting object holds those three views plus the root for the activity to use, and getRoot
 * gives the view to set as content.
 */
package com.quasatro.qcm.tools.converter.pdf.databinding;

import android.support.v4.media.session.CommonUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quasatro.qcm.tools.converter.pdf.R;

/**
 * View binding for {@code activity_about.xml}.
 */
public final class ActivityAboutBinding {

    private final CoordinatorLayout rootView;

    public final FloatingActionButton fab;
    public final Toolbar toolbar;
    public final CollapsingToolbarLayout toolbarLayout;

    private ActivityAboutBinding(CoordinatorLayout rootView, FloatingActionButton fab, Toolbar toolbar, CollapsingToolbarLayout toolbarLayout) {
        this.rootView = rootView;
        this.fab = fab;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the parent only supplies layout parameters;
        // addView does the attaching, which means parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the resource if a required child ID is absent; the root
     * must be a CoordinatorLayout.
     */
    public static ActivityAboutBinding bind(View view) {
        // IDs are checked in the order fab, toolbar, toolbar_layout, and only the first missing
        // one is reported.
        int id = R.id.fab;
        FloatingActionButton fab = (FloatingActionButton) CommonUtils.findChildViewById(view, id);
        if (fab == null) {
            return throwMissingId(view, id);
        }

        id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) CommonUtils.findChildViewById(view, id);
        if (toolbar == null) {
            return throwMissingId(view, id);
        }

        id = R.id.toolbar_layout;
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) CommonUtils.findChildViewById(view, id);
        if (toolbarLayout == null) {
            return throwMissingId(view, id);
        }

        return new ActivityAboutBinding((CoordinatorLayout) view, fab, toolbar, toolbarLayout);
    }

    /**
     * It is declared to return the binding so that bind can write return throwMissingId(...); it
     * never returns normally.
     */
    private static ActivityAboutBinding throwMissingId(View view, int id) {
        // getResourceName gives the full package:type/name form, so the message names the missing
        // view exactly.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
