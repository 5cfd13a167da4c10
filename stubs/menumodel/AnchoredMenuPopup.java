// Stand-in for AndroidX MenuPopupHelper (renamed members kept as called): hands on to android.widget.PopupMenu.
package menumodel;

import android.view.View;
import android.widget.PopupMenu;

public class AnchoredMenuPopup {
    public final View anchorView;
    final PopupMenu popup;
    boolean showing;

    public AnchoredMenuPopup(PopupMenu popup, View anchorView) {
        this.popup = popup;
        this.anchorView = anchorView;
        popup.setOnDismissListener(menu -> showing = false);
    }

    public boolean isShowing() {
        return showing;
    }

    /** showPopup(xOffset, yOffset, useOffsets, showTitle); the framework popup places itself at the anchor. */
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        // The showTitle flag is ignored too, so the menu title is never shown as a header.
        showing = true;
        popup.show();
    }
}
