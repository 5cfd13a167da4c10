// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadRouter extends UploadComponent {
    public UploadRouter(UploadManager manager, int kind) {
    }
}
