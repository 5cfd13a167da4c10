// Stand-in for AndroidX MenuBuilder: wraps the framework Menu of a popup.
package menumodel;

import android.view.Menu;

public class MenuModel {
    public final Menu menu;

    public MenuModel(Menu menu) {
        this.menu = menu;
    }
}
