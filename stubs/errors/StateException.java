// Stand-in for a renamed library IllegalStateException with a cause.
package errors;

public class StateException extends IllegalStateException {
    public StateException(String message, Throwable cause) {
        super(message, cause);
    }
}
