/*
 * Immutable record of a settled promise; all three fields are fixed at construction, and the two
 * object fields may be null.
 */
package promise;

/**
 * What a finish callback receives: the state mask, the result and the error of the settled promise.
 */
public final class Completion {
    public final int state;
    public final Object result;
    public final Throwable error;

    public Completion(int state, Object result, Throwable error) {
        this.state = state;
        this.result = result;
        this.error = error;
    }
}
