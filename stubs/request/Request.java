// Stand-in for a library request object (kind kept as built).
package request;

public class Request {
    public Request(int kind) {
    }
}
