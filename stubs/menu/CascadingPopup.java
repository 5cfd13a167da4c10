// Stand-in for AndroidX CascadingMenuPopup (members kept as called): the shown menu windows, first one outermost.
package menu;

import android.view.View;

import java.util.ArrayList;

public class CascadingPopup {
    public final ArrayList showingMenus = new ArrayList();
    public View shownAnchorView;

    public boolean isShowing() {
        return showingMenus.size() > 0 && ((CascadingEntry) showingMenus.get(0)).window.isShowing();
    }

    public void dismiss() {
        for (int i = showingMenus.size() - 1; i >= 0; i--)
            ((CascadingEntry) showingMenus.get(i)).window.dismiss();
    }
}
