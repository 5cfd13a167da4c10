// Stand-in for gRPC Status: a code and a description.
package rpcapi;

public final class CallStatus {
    public static final CallStatus UNAVAILABLE = new CallStatus("UNAVAILABLE", null);
    public final String code;

    /**
     * The description is dropped, unlike gRPC Status, which keeps it.
     */
    public CallStatus(String code, String description) {
        this.code = code;
    }

    public CallStatus withDescription(String description) {
        return new CallStatus(code, description);
    }
}
