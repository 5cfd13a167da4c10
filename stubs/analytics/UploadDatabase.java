// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadDatabase extends UploadComponent {
    public UploadDatabase(UploadManager manager) {
    }

    public void load() {
    }
}
