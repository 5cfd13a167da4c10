// Stand-in for AndroidX DialogFragment (renamed members kept as called): hands on to android.app.DialogFragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;

public class p_2 extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public p_2() {
        host.setShowsDialog(true);
    }

    /** show(manager, tag) */
    public void m(U_2 manager, String tag) { host.show(manager.fm, tag); }

    public void show(FragmentManager manager, String tag) { m((U_2) manager, tag); }

    /** getDialog() */
    public Dialog j() { return host.getDialog(); }

    /** onCreateDialog() */
    public Dialog k() { return new Dialog(getActivity()); }

    /** dismissInternal(allowStateLoss, fromOnDismiss) */
    public void i(boolean allowStateLoss, boolean fromOnDismiss) {
        // fromOnDismiss is ignored; AndroidX uses it to skip dismissing the dialog again.
        if (allowStateLoss) host.dismissAllowingStateLoss();
        else host.dismiss();
    }

    @Override public void onCancel(DialogInterface dialog) {}
    @Override public void onDismiss(DialogInterface dialog) { host.dismissed(dialog); }
}
