// Stand-in for AndroidX StandardMenuPopup (members kept as called): one menu window and its anchor.
package menu;

import android.view.View;

public class StandardPopup {
    public MenuPopupWindow popupWindow;
    public View shownAnchorView;

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
