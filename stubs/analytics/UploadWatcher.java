// Stand-in for Firebase Analytics internals (members kept as called).
package analytics;

public class UploadWatcher {
    public final UploadManager manager;

    public UploadWatcher(UploadManager manager) {
        this.manager = manager;
    }
}
