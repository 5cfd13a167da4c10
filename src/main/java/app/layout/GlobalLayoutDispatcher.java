/*
 * Runs one of several layout reactions each time the view tree completes a global layout, choosing
 * by kind. Kind 0 updates a NavigationView's status bar padding and inset scrims from its screen
 * position. Kinds 3 and 4 keep non-modal popups alive only while their anchor is shown. Kind 5
 * shows a spinner popup once. Kinds 1 and 2 only unregister the listener. Any other kind keeps a
 * SpinnerDropdown shown or dismisses it. The same listener object is what gets removed from the
 * ViewTreeObserver, so the kind and target are fixed at construction.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import widget.NavigationMenuController;
import widget.ViewCompatUtils;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import menu.CascadingEntry;
import menu.CascadingPopup;
import menu.StandardPopup;

import overlay.LayoutTracker;
import overlay.LayoutWatcher;

import popup.CompatSpinner;
import popup.SpinnerDropdown;

public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final int kind;
    public final Object target;

    /**
     * target must be of the type that kind selects in onGlobalLayout, or the cast there throws
     * ClassCastException.
     */
    public GlobalLayoutDispatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        final int kind = this.kind;
        switch (kind) {
            case 0:
                final NavigationView navigationView = (NavigationView)this.target;
                // The screen position is written into the view's own tmpLocation array and read
                // back through location.
                navigationView.getLocationOnScreen(navigationView.tmpLocation);
                final int[] location = navigationView.tmpLocation;
                int top = 0;
                boolean atTop;
                // The view counts as being behind the status bar when its top edge is at screen y
                // 0.
                if (location[1] == 0) {
                    atTop = true;
                }
                else {
                    atTop = false;
                }
                final NavigationMenuController presenter = navigationView.presenter;
                // The padding is only reset when this state changes, not on every layout pass.
                if (presenter.behindStatusBar != atTop) {
                    presenter.behindStatusBar = atTop;
                    // Without a header, the menu itself is padded below the status bar
                    if (presenter.headerLayout.getChildCount() <= 0 && presenter.behindStatusBar) {
                        top = presenter.defaultTopPadding;
                    }
                    final View menuView = presenter.menuView;
                    menuView.setPadding(0, top, 0, menuView.getPaddingBottom());
                }
                navigationView.setDrawTopInsetForeground(atTop & navigationView.topInsetScrimEnabled);
                final int left = location[0];
                // The left scrim is drawn when the left edge is at x 0, or when x plus width is 0.
                // For example, x -300 with width 300 means the view sits fully off the left edge.
                navigationView.setDrawLeftInsetForeground(left == 0 || navigationView.getWidth() + left == 0);
                Context context = navigationView.getContext();
                Activity activity;
                // Unwraps base contexts until an Activity is found. A context that is not a
                // ContextWrapper ends the search with null, and the bottom and right scrims are
                // then left as they are.
                while (true) {
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity)context;
                        break;
                    }
                    context = ((ContextWrapper)context).getBaseContext();
                }
                if (activity != null) {
                    final Rect bounds = ViewCompatUtils.currentWindowBounds(activity);
                    boolean bottomAligned;
                    // Bottom-aligned means top y equals window height minus view height. For
                    // example, a window height of 2000 and a view height of 1800 match y 200.
                    if (bounds.height() - navigationView.getHeight() == location[1]) {
                        bottomAligned = true;
                    }
                    else {
                        bottomAligned = false;
                    }
                    boolean drawBottomInsetForeground = bottomAligned;
                    // A fully transparent navigation bar color turns the bottom scrim off,
                    // whatever the alignment.
                    if (Color.alpha(activity.getWindow().getNavigationBarColor()) == 0) {
                        drawBottomInsetForeground = false;
                    }
                    navigationView.setDrawBottomInsetForeground(drawBottomInsetForeground & navigationView.bottomInsetScrimEnabled);
                    boolean drawRight = true;
                    // The right scrim is drawn when x equals the window width or when the right
                    // edge meets it. For example, width 1080 with a view width of 300 matches x
                    // 780.
                    if (bounds.width() != location[0]) {
                        if (bounds.width() - navigationView.getWidth() == location[0]) {
                            drawRight = true;
                        }
                        else {
                            drawRight = false;
                        }
                    }
                    navigationView.setDrawRightInsetForeground(drawRight);
                    return;
                }
                return;
            // Shows the popup only if it is not already showing, then removes this listener so
            // this happens once.
            case 5:
                final CompatSpinner compatSpinner = (CompatSpinner)this.target;
                if (!compatSpinner.getInternalPopup().isShowing()) {
                    compatSpinner.popup.show(compatSpinner.getTextDirection(), compatSpinner.getTextAlignment());
                }
                final ViewTreeObserver viewTreeObserver = compatSpinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            case 4:
                final StandardPopup standardPopup = (StandardPopup)this.target;
                // Only a showing, non-modal popup is handled. A missing or hidden anchor dismisses
                // it, otherwise show is called again.
                if (standardPopup.isShowing() && !standardPopup.popupWindow.modal) {
                    final View shownAnchor = standardPopup.shownAnchorView;
                    if (shownAnchor == null || !shownAnchor.isShown()) {
                        standardPopup.dismiss();
                        return;
                    }
                    standardPopup.popupWindow.show();
                    return;
                }
                return;
            case 3:
                final CascadingPopup cascadingPopup = (CascadingPopup)this.target;
                if (cascadingPopup.isShowing()) {
                    final ArrayList showingMenus = cascadingPopup.showingMenus;
                    // Only the first entry's window decides modality, but every showing entry is
                    // shown again.
                    if (showingMenus.size() > 0 && !((CascadingEntry)showingMenus.get(0)).window.modal) {
                        final View anchor = cascadingPopup.shownAnchorView;
                        if (anchor == null || !anchor.isShown()) {
                            cascadingPopup.dismiss();
                            return;
                        }
                        for (final CascadingEntry entry : (ArrayList<CascadingEntry>) showingMenus) {
                            entry.window.show();
                        }
                        return;
                    }
                }
                return;
            // Cases 2 and 1 only detach this listener from the tracked view.
            case 2:
                ((LayoutTracker)this.target).view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                return;
            case 1:
                ((LayoutWatcher)this.target).view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                return;
            // Unknown kinds leave the switch and fall through to the SpinnerDropdown handling
            // below.
            default:
        }

        final SpinnerDropdown spinnerDropdown = (SpinnerDropdown)this.target;
        final View spinner = spinnerDropdown.spinner;
        // The dropdown is dismissed if the spinner is detached or has no visible area. Otherwise
        // its width is recomputed before it is shown.
        if (!spinner.isAttachedToWindow() || !spinner.getGlobalVisibleRect(spinnerDropdown.visibleRect)) {
            spinnerDropdown.dismiss();
            return;
        }
        spinnerDropdown.computeContentWidth();
        spinnerDropdown.show();
    }
}
