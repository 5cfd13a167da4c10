// Stand-in for Material NavigationMenuPresenter (members kept as called).
package navigation;

import android.view.View;
import android.view.ViewGroup;

public class NavigationPresenter {
    public int topInset;
    public boolean useTopInset;
    public ViewGroup menuView;
    public View headerLayout;
}
