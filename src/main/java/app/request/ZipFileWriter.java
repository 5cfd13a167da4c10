package app.request;

/**
 * Client call settings read from the environment.
 */
public final class ZipFileWriter {
    /**
     * Whether a task given to a shut down serial executor is rejected rather than dropped; set by
     * GRPC_CLIENT_CALL_REJECT_RUNNABLE=true.
     */
    public static final boolean rejectRemoved = Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));
}
