// Stand-in for AndroidX MenuPopupWindow (members kept as called) over android.widget.ListPopupWindow.
package menu;

import android.content.Context;
import android.widget.ListPopupWindow;

public class MenuPopupWindow extends ListPopupWindow {
    public boolean modal;

    public MenuPopupWindow(Context context) {
        super(context);
    }
}
