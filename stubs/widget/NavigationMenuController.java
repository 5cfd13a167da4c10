// Stand-in for Material NavigationMenuPresenter (members kept as called): the header and menu views of a NavigationView.
package widget;

import android.view.View;
import android.view.ViewGroup;

public class NavigationMenuController {
    public boolean behindStatusBar;
    public int defaultTopPadding;
    public ViewGroup headerLayout;
    public View menuView;
}
