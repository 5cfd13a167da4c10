/*
 * Adapts accessibility for a DrawerLayout. Window-state events are consumed. Node info is either
 * filled by the default delegate or rebuilt from a filled copy with only some children exposed.
 * Events from children are forwarded only when DrawerLayout.R is set or DrawerLayout.i accepts the
 * child. On both paths the node is reported under the DrawerLayout class name, is not focusable
 * and has no focus actions.
 */
package drawerlayout.support;

import viewcompat.UriMover;
import app.view.WeakMapHolder;

import nodecompat.NodeAction;
import nodecompat.ZipIoBackend;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.WeakHashMap;

public final class DrawerAccessibilityDelegate extends UriMover {
    public final DrawerLayout drawerLayout;
    /**
     * Scratch rectangle reused on every node-info call to move screen bounds from the copy to the
     * real node.
     */
    public final Rect tempRect = new Rect();

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override // viewcompat.UriMover
    public final boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Window state changes (type 32) are consumed here instead of being passed on
        if (accessibilityEvent.getEventType() == 32) {
            accessibilityEvent.getText();
            DrawerLayout drawerLayout = this.drawerLayout;
            View visibleDrawer = drawerLayout.f();
            if (visibleDrawer != null) {
                int drawerGravity = drawerLayout.h(visibleDrawer);
                drawerLayout.getClass();
                WeakHashMap weakHashMap = WeakMapHolder.map;
                Gravity.getAbsoluteGravity(drawerGravity, drawerLayout.getLayoutDirection());
            }
            // Returning true means the default delegate never populates this event type.
            return true;
        }
        // All other event types get the default behaviour, defaultDelegate being a field inherited
        // from UriMover.
        return this.defaultDelegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    @Override // viewcompat.UriMover
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // Reports the event under the DrawerLayout class name, replacing whatever the superclass
        // set.
        accessibilityEvent.setClassName("androidx.drawerlayout.widget.DrawerLayout");
    }

    @Override // viewcompat.UriMover
    public final void onInitializeAccessibilityNodeInfo(View view, ZipIoBackend zipIoBackend) {
        // DrawerLayout.R chooses between letting the default delegate fill the real node directly
        // and the copy-and-transfer path below.
        boolean useDefaultInfo = DrawerLayout.R;
        View.AccessibilityDelegate accessibilityDelegate = this.defaultDelegate;
        AccessibilityNodeInfo accessibilityNodeInfo = zipIoBackend.info;
        if (useDefaultInfo) {
            accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        } else {
            // Fill a copy with the default info, then move only selected attributes over
            AccessibilityNodeInfo nodeCopy = AccessibilityNodeInfo.obtain(accessibilityNodeInfo);
            accessibilityDelegate.onInitializeAccessibilityNodeInfo(view, nodeCopy);
            // The wrapper's id fields are set to -1 alongside setSource and setParent, which take
            // the views themselves.
            zipIoBackend.virtualDescendantId = -1;
            accessibilityNodeInfo.setSource(view);
            WeakHashMap weakHashMap = WeakMapHolder.map;
            ViewParent parentForAccessibility = view.getParentForAccessibility();
            // A parent that is not a View, such as a view root, leaves the node without a parent.
            if (parentForAccessibility instanceof View) {
                View parentView = (View) parentForAccessibility;
                zipIoBackend.parentVirtualDescendantId = -1;
                accessibilityNodeInfo.setParent(parentView);
            }
            Rect rect = this.tempRect;
            nodeCopy.getBoundsInScreen(rect);
            accessibilityNodeInfo.setBoundsInScreen(rect);
            accessibilityNodeInfo.setVisibleToUser(nodeCopy.isVisibleToUser());
            accessibilityNodeInfo.setPackageName(nodeCopy.getPackageName());
            zipIoBackend.setClassName(nodeCopy.getClassName());
            accessibilityNodeInfo.setContentDescription(nodeCopy.getContentDescription());
            accessibilityNodeInfo.setEnabled(nodeCopy.isEnabled());
            accessibilityNodeInfo.setFocused(nodeCopy.isFocused());
            accessibilityNodeInfo.setAccessibilityFocused(nodeCopy.isAccessibilityFocused());
            accessibilityNodeInfo.setSelected(nodeCopy.isSelected());
            // Actions are copied as the bitmask from getActions; the focus actions are stripped
            // again at the end.
            zipIoBackend.addAction(nodeCopy.getActions());
            // The cast requires the delegate to sit on a ViewGroup; only children accepted by
            // DrawerLayout.i become child nodes, and the rest are not added.
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (DrawerLayout.i(childAt)) {
                    accessibilityNodeInfo.addChild(childAt);
                }
            }
        }
        // Runs on both paths, so the class name and the lack of focus hold whatever the default
        // delegate reported.
        zipIoBackend.setClassName("androidx.drawerlayout.widget.DrawerLayout");
        accessibilityNodeInfo.setFocusable(false);
        accessibilityNodeInfo.setFocused(false);
        accessibilityNodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.FOCUS.action);
        accessibilityNodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) NodeAction.CLEAR_FOCUS.action);
    }

    @Override // viewcompat.UriMover
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        // Returning false drops the child's event instead of passing it up.
        if (DrawerLayout.R || DrawerLayout.i(view)) {
            return this.defaultDelegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
        }
        return false;
    }
}
