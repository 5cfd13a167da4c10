// Stand-in for RxJava UndeliverableException: wraps an error no consumer could take.
package delivery;

public final class UndeliveredException extends IllegalStateException {
    public UndeliveredException(Throwable cause) {
        super("The exception could not be delivered to the consumer", cause);
    }
}
