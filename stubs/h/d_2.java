// Stand-in for AppCompat AlertController.AlertParams (renamed fields kept as called).
package h;

import android.content.Context;
import android.content.DialogInterface;

public class d_2 {
    public final Context a;
    /** positive, negative and neutral button texts and listeners */
    public CharSequence f, h, j;
    public DialogInterface.OnClickListener g, i, k;
    /** layout resource of the custom view */
    public int q;

    public d_2(Context context) {
        this.a = context;
    }
}
