// Stand-in for Firebase Analytics internals (members kept as called): runs the manager's uploads.
package analytics;

public class UploadRunner {
    public final UploadManager manager;

    public UploadRunner(UploadManager manager) {
        this.manager = manager;
    }
}
