// Stand-in for AndroidX StandardMenuPopup (members kept as called): one menu window and its anchor.
package menu;

import android.view.View;

public class StandardPopup {
    public final MenuPopupWindow popupWindow;
    public View shownAnchorView;

    public StandardPopup(MenuPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
