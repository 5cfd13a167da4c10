// Stand-in for a renamed unchecked callback failure.
package callback;

public class CallbackException extends RuntimeException {
}
