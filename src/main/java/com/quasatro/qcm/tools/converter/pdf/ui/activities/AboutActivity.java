/*
 * Shows a screen with a collapsing toolbar and a floating action button whose click shows the
 * message "Replace with your own action" anchored to that button. The click handler walks up from
 * the clicked view to find a host group, inflates a SnackbarContentLayout chosen from theme
 * attributes, and wraps it in a j. It then attaches anchor listeners to the fab, computes a
 * timeout, and updates the object returned by i.b() while holding that object's lock.
 */
package com.quasatro.qcm.tools.converter.pdf.ui.activities;

import O0.i;

import P.X_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.c_2;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.quasatro.qcm.tools.converter.pdf.R;
import com.quasatro.qcm.tools.converter.pdf.databinding.ActivityAboutBinding;

import h.k_2;

import java.util.WeakHashMap;

import l3.d_2;
import l3.e_2;
import l3.j;

public class AboutActivity extends k_2 {

    private ActivityAboutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        binding.toolbarLayout.setTitle(getTitle());

        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a snackbar anchored to the floating action button.
                int[] styleAttributes = j.E;
                ViewGroup parentGroup = null;
                // A CoordinatorLayout or the android.R.id.content FrameLayout ends the walk, while
                // any other FrameLayout is kept as a fallback and replaced by higher ones;
                // reaching the root with neither throws.
                do {
                    if (view instanceof CoordinatorLayout) {
                        parentGroup = (ViewGroup) view;
                        break;
                    }
                    if (view instanceof FrameLayout) {
                        if (view.getId() == android.R.id.content) {
                            parentGroup = (ViewGroup) view;
                            break;
                        }
                        parentGroup = (ViewGroup) view;
                    }
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        if (parent instanceof View) {
                            view = (View) parent;
                        } else {
                            view = null;
                        }
                    }
                } while (view != null);
                if (parentGroup == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                }
                Context context = parentGroup.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Whether both attributes in j.E resolve to resources decides which of two layouts
                // is inflated; the array is recycled once the two ids are read.
                TypedArray array = context.obtainStyledAttributes(j.E);
                int extraFlags = 0;
                int firstStyleId = array.getResourceId(0, -1);
                int secondStyleId = array.getResourceId(1, -1);
                array.recycle();
                SnackbarContentLayout layout = (SnackbarContentLayout) inflater.inflate(firstStyleId != -1
                        && secondStyleId != -1 ? 2131492985 : 2131492910, parentGroup, false);
                j snackbar = new j(context, parentGroup, layout, layout);
                ((SnackbarContentLayout) snackbar.i_2.getChildAt(0)).getMessageView().setText("Replace with your own action");
                snackbar.k = 0;
                View actionView = ((SnackbarContentLayout) snackbar.i_2.getChildAt(0)).getActionView();
                TextUtils.isEmpty("Action");
                // The action view is hidden (8 is View.GONE) and loses its listener, so the
                // message shows without an action.
                actionView.setVisibility(8);
                actionView.setOnClickListener(null);
                snackbar.D = false;
                int fab = R.id.fab;
                // The anchor is searched only inside the found parent group, so the fab must be
                // within it or this throws.
                View anchorView = parentGroup.findViewById(fab);
                if (anchorView == null) {
                    throw new IllegalArgumentException(c_2.e(fab, "Unable to find anchor view with id: "));
                }
                // Any earlier anchor listener is released through a() before the new one is
                // installed and stored in l.
                e_2 previousAnchor = snackbar.l;
                if (previousAnchor != null) {
                    previousAnchor.a();
                }
                e_2 anchorListener = new e_2(snackbar, anchorView);
                WeakHashMap viewPropertyMap = X_2.a;
                // The layout listener is added only if the fab is attached now, while the
                // attach-state listener is always added.
                if (anchorView.isAttachedToWindow()) {
                    anchorView.getViewTreeObserver().addOnGlobalLayoutListener(anchorListener);
                }
                anchorView.addOnAttachStateChangeListener(anchorListener);
                snackbar.l = anchorListener;
                i snackbarManager = i.b();
                int duration = snackbar.k;
                int timeout = -2;
                // With k at 0 and D false, 0 is not -2, so API 29 and later pass flags 0|3 = 3,
                // and earlier versions give a timeout of 0, because the touch-exploration branch
                // needs D.
                if (duration != -2) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    AccessibilityManager accessibilityManager = snackbar.C;
                    if (sdkVersion >= 29) {
                        timeout = Q.c_2.a(accessibilityManager, (snackbar.D ? 4 : extraFlags) | 3);
                    } else {
                        timeout = snackbar.D && accessibilityManager.isTouchExplorationEnabled() ? -2 : duration;
                    }
                }
                d_2 callback = snackbar.v;
                Object lock;
                lock = snackbarManager.a;
                synchronized (lock) {
                    // When f accepts the callback, the current record takes the new timeout, and
                    // its Handler messages are removed before it is passed to i.
                    if (snackbarManager.f(callback)) {
                        l3.k_2 current = (l3.k_2) snackbarManager.c;
                        current.b = timeout;
                        ((Handler) snackbarManager.b).removeCallbacksAndMessages(current);
                        snackbarManager.i((l3.k_2) snackbarManager.c);
                    } else {
                        // Otherwise, a pending record for the same callback is reused, or else
                        // replaced; c is cleared and j called when c is null or a(c, 4) is false.
                        l3.k_2 next = (l3.k_2) snackbarManager.d;
                        if (next != null && callback != null && next.a.get() == callback) {
                            ((l3.k_2) snackbarManager.d).b = timeout;
                        } else {
                            snackbarManager.d = new l3.k_2(timeout, callback);
                        }
                        l3.k_2 current = (l3.k_2) snackbarManager.c;
                        if (current == null || !snackbarManager.a(current, 4)) {
                            snackbarManager.c = null;
                            snackbarManager.j();
                        }
                    }
                }
            }
        });
    }

}
