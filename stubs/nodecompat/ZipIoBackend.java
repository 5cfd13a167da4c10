// Stand-in for AndroidX AccessibilityNodeInfoCompat (renamed as called) over a framework AccessibilityNodeInfo.
package nodecompat;

import android.view.accessibility.AccessibilityNodeInfo;

public class ZipIoBackend {
    public AccessibilityNodeInfo info;
    public int virtualDescendantId = -1;
    public int parentVirtualDescendantId = -1;

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    public void addAction(int actions) {
        info.addAction(actions);
    }
}
