// Stand-in for an AndroidX layout listener holder (members kept as called): the view it listens on.
package overlay;

import android.view.View;

public class LayoutWatcher {
    public View view;
}
