// Stand-in for a library request object (kind kept as built).
package request;

public class Request {
    public final int kind;

    public Request(int kind) {
        this.kind = kind;
    }
}
