// Stand-in for AndroidX AppCompatDelegateImpl (members kept as called): closes menus on the framework Menu.
package appcompat;

import android.view.Window;

import menu.MenuModel;

public class CompatDelegate {
    public Window window;

    public void closeActionMenu(MenuModel menu) {
        menu.close();
    }
}
