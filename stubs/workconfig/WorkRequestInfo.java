// Stand-in for AndroidX OneTimeWorkRequest (renamed): the worker class and its spec.
package workconfig;

public class WorkRequestInfo {
    public WorkRequestInfo(Class workerClass, work.WorkDescriptor spec) {
    }
}
