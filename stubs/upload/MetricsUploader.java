// Stand-in for Firebase transport Uploader (renamed, member kept as called).
package upload;

public class MetricsUploader {
    public Object store;
}
