// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadFilter extends UploadComponent {
    public UploadFilter(UploadManager manager) {
    }
}
