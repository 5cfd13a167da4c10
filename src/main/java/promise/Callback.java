/*
 * Single-method hook a promise calls with one outcome value.
 */
package promise;

/**
 * Receives one outcome of a promise: its value, its error, null on abort, or a Completion on finish.
 */
public interface Callback {
    void handle(Object value);
}
