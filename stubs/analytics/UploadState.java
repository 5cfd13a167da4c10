// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadState {
    public final UploadManager manager;
    public boolean initialized;
    public final LongPreference firstOpenTime = new LongPreference();

    public UploadState(UploadManager manager) {
        this.manager = manager;
    }

    public void initialize() {
        initialized = true;
    }
}
