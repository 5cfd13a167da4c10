// Stand-in for AndroidX AppCompatSpinner.DropdownPopup (members kept as called) over android.widget.ListPopupWindow.
package popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListPopupWindow;

public class SpinnerDropdown extends ListPopupWindow {
    public final View spinner;
    public final Rect visibleRect = new Rect();

    public SpinnerDropdown(Context context, View spinner) {
        super(context);
        this.spinner = spinner;
        setAnchorView(spinner);
    }

    // The list is as wide as the spinner.
    public void computeContentWidth() {
        // AndroidX instead picks the width from the dropdown-width setting, the measured entries
        // and the padding.
        setContentWidth(spinner.getWidth());
    }
}
