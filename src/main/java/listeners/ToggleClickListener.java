/*
 * Toggles the checkbox of the MessageDialog held as target when clicked; target must be a
 * MessageDialog.
 */
package listeners;

import android.view.View;
import android.widget.CheckBox;

import com.android.quasatro.core.uis.dialogs.MessageDialog;

/**
 * Click on a dialog's checkbox label (kind 1): toggles the dialog's checkbox.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final Object target;

    public ToggleClickListener(Object target, int kind) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        CheckBox box = ((MessageDialog) target).getCheckBox();
        // A dialog without a checkbox leaves the click without effect.
        if (box != null)
            box.toggle();
    }
}
