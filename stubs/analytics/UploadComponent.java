// Stand-in for Firebase Analytics internals: the common base of the upload manager's components; nothing to set up.
package analytics;

public class UploadComponent {
    public void initialize() {
    }
}
