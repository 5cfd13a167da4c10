// Stand-in for Firebase Analytics internals (members kept as called): a component of the upload manager.
package analytics;

public class UploadRouter {
    public final UploadManager manager;
    public final int kind;
    public boolean initialized;

    public UploadRouter(UploadManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    public void initialize() {
        initialized = true;
    }
}
