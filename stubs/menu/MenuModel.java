// Stand-in for AndroidX MenuBuilder: a framework Menu.
package menu;

import android.view.Menu;

public abstract class MenuModel implements Menu {
}
