// Stand-in for gRPC Metadata.Key: a header name.
package rpcapi;

public final class HeaderKey {
    public final String name;

    public HeaderKey(String name) {
        this.name = name;
    }
}
