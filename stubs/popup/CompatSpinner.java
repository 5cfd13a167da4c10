// Stand-in for AndroidX AppCompatSpinner (members kept as called) over android.widget.Spinner.
package popup;

import android.content.Context;
import android.widget.Spinner;

public class CompatSpinner extends Spinner {
    public SpinnerPopup popup;

    public CompatSpinner(Context context) {
        super(context);
    }

    /**
     * Stays null until popup is assigned from outside, unlike AndroidX, whose constructor builds
     * the spinner's popup itself.
     */
    public SpinnerPopup getInternalPopup() {
        return popup;
    }
}
