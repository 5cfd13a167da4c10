// Stand-in for a library's current-request scope.
package request;

public final class RequestScope {
    private static final RequestScope CURRENT = new RequestScope();

    public static RequestScope current() {
        return CURRENT;
    }
}
