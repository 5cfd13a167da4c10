// Stand-in for AndroidX ConstraintTrackingWorker's log tag (renamed).
package delegation;

public final class DelegationLog {
    public static final String TAG = "ConstraintTrkngWrkr";
}
