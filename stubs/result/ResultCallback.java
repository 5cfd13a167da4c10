// Stand-in for AndroidX ActivityResultCallback as Play Billing registers it (member kept as called).
package result;

public interface ResultCallback {
    void onOfferDialogResult(Object result);
}
