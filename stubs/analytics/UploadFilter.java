// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadFilter {
    public final UploadManager manager;
    public boolean initialized;
    public UploadFilter(UploadManager manager) {
        this.manager = manager;
    }

    public void initialize() {
        initialized = true;
    }
}
