// Stand-in for AndroidX OneTimeWorkRequest.Builder (renamed members kept as called).
package builder;

public class RequestBuilder {
    public final Class workerClass;
    public final Object spec = new work.WorkDescriptor();

    public RequestBuilder(Class workerClass) {
        this.workerClass = workerClass;
    }

    public workconfig.WorkRequestInfo build() {
        return new workconfig.WorkRequestInfo(workerClass, (work.WorkDescriptor) spec);
    }
}
