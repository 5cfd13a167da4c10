// Stand-in for AndroidX AccessibilityViewCommand as R8 merged it (renamed member kept as called).
package accessibility;

import android.view.View;

public interface ViewCommand {
    boolean closeDrawer(View view);
}
