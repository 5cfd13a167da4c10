// Stand-in for AndroidX SupportMenuItem (renamed as called): a framework MenuItem.
package J;

import android.view.MenuItem;

/**
 * Declares none of SupportMenuItem's extra methods.
 */
public interface a_2 extends MenuItem {
}
