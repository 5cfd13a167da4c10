// Stand-in for Material dropdown tap tracking (renamed, members kept as called).
package dropdown;

import android.widget.AutoCompleteTextView;

public class TapTracker {
    public AutoCompleteTextView dropdownView;
    public boolean popupShown;

    public void updateState(boolean state) {
    }
}
