// Stand-in for AppCompat AlertDialog (renamed members kept as called): hands on to android.app.AlertDialog.
package h;

import android.content.Context;
import android.widget.Button;

public class h_2 extends android.app.AlertDialog {
    public h_2(Context context) {
        super(context);
    }

    /** getButton(whichButton) */
    public Button d(int whichButton) {
        return getButton(whichButton);
    }
}
