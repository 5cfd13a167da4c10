// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadState extends UploadComponent {
    public final LongPreference firstOpenTime = new LongPreference();

    public UploadState(UploadManager manager) {
    }
}
