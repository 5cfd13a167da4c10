// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadValidator {
    public final UploadManager manager;
    public boolean initialized;
    public UploadValidator(UploadManager manager) {
        this.manager = manager;
    }

    public void initialize() {
        initialized = true;
    }
}
