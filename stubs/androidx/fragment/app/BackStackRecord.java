// Stand-in for AndroidX BackStackRecord (renamed members kept as called): hands on to an android.app.FragmentTransaction.
package androidx.fragment.app;

public class BackStackRecord {
    public final android.app.FragmentTransaction transaction;

    public BackStackRecord(FragmentManager manager) {
        transaction = manager.fm.beginTransaction();
    }

    /** Operation 1 adds the fragment to the container, 2 replaces what the container holds. */
    public void doAddOp(int containerViewId, Fragment fragment, String tag, int opcmd) {
        // Any code but 2 adds, and no tag or container checks are made, unlike AndroidX.
        if (opcmd == 2) transaction.replace(containerViewId, fragment.host, tag);
        else transaction.add(containerViewId, fragment.host, tag);
    }

    /** commitInternal(allowStateLoss) */
    public int d(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
