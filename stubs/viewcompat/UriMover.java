// Stand-in for AndroidX AccessibilityDelegateCompat (renamed as called): hands each call on to a framework View.AccessibilityDelegate.
package viewcompat;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import nodecompat.ZipIoBackend;

public class UriMover {
    /**
     * Each instance makes its own framework delegate, while AndroidX shares one static default
     * delegate unless another is passed in.
     */
    public final View.AccessibilityDelegate defaultDelegate = new View.AccessibilityDelegate();

    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        return defaultDelegate.dispatchPopulateAccessibilityEvent(view, event);
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        defaultDelegate.onInitializeAccessibilityEvent(view, event);
    }

    public void onInitializeAccessibilityNodeInfo(View view, ZipIoBackend info) {
        defaultDelegate.onInitializeAccessibilityNodeInfo(view, info.info);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        return defaultDelegate.onRequestSendAccessibilityEvent(group, child, event);
    }
}
