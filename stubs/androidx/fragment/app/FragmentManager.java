// Stand-in for AndroidX FragmentManager (renamed members kept as called): hands on to the activity's android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    public final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /** findFragmentByTag(tag) */
    public Fragment B(String tag) {
        android.app.Fragment found = fm.findFragmentByTag(tag);
        return found instanceof Fragment.Host ? ((Fragment.Host) found).owner : null;
    }

    /** execPendingActions(allowStateLoss) */
    public boolean x(boolean allowStateLoss) {
        // allowStateLoss is ignored, unlike AndroidX, which checks saved state when it is false.
        return fm.executePendingTransactions();
    }

    /** forcePostponedTransactions() */
    public void C() {
        fm.executePendingTransactions();
    }

    /** isStateSaved() */
    public boolean K() {
        return fm.isStateSaved();
    }
}
