// Stand-in for AndroidX PopupMenu (renamed fields kept as called): hands on to android.widget.PopupMenu.
package popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import menumodel.AnchoredMenuPopup;
import menumodel.MenuModel;

public class AnchoredPopupMenu {
    public final Object menu;
    public final Object menuPopup;
    public PopupMenu.OnMenuItemClickListener menuItemClickListener;

    public AnchoredPopupMenu(Context context, View anchor) {
        // This uses the framework PopupMenu, while AndroidX builds its own MenuBuilder and popup
        // helper.
        PopupMenu popup = new PopupMenu(context, anchor);
        menu = new MenuModel(popup.getMenu());
        menuPopup = new AnchoredMenuPopup(popup, anchor);
        popup.setOnMenuItemClickListener(item -> menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item));
    }
}
