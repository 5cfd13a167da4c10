// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadValidator extends UploadComponent {
    public UploadValidator(UploadManager manager) {
    }
}
