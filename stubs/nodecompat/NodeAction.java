// Stand-in for AndroidX AccessibilityNodeInfoCompat.AccessibilityActionCompat (members kept as called): wraps a framework action.
package nodecompat;

import android.view.accessibility.AccessibilityNodeInfo;

public class NodeAction {
    public static final NodeAction FOCUS = new NodeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_FOCUS);
    public static final NodeAction CLEAR_FOCUS = new NodeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_FOCUS);
    public final Object action;

    public NodeAction(Object action) {
        this.action = action;
    }
}
