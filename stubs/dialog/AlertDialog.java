// Stand-in for AndroidX AlertDialog under its plain name: a framework AlertDialog.
package dialog;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }
}
