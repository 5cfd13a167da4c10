// Stand-in for Firebase Analytics internals (members kept as called).
package analytics;

public class UploadWatcher {
    public UploadWatcher(UploadManager manager) {
    }
}
