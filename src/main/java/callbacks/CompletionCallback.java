/*
 * Generic one-shot callback typed by its result.
 */
package callbacks;

/**
 * Receives the outcome of a finished step: a dialog choice, a picked document, a granted
 * permission.
 */
public interface CompletionCallback<T> {

    void onComplete(T result);
}
