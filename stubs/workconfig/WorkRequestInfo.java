// Stand-in for AndroidX OneTimeWorkRequest (renamed): the worker class and its spec.
package workconfig;

public class WorkRequestInfo {
    public final Class workerClass;
    public final work.WorkDescriptor spec;

    public WorkRequestInfo(Class workerClass, work.WorkDescriptor spec) {
        this.workerClass = workerClass;
        this.spec = spec;
    }
}
