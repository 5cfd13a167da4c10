// Stand-in for gRPC Metadata.Key: a header name.
package rpcapi;

public final class HeaderKey {
    /**
     * The name is dropped, whereas gRPC metadata keys keep it.
     */
    public HeaderKey(String name) {
    }
}
