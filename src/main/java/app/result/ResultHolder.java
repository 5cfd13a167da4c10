package app.result;

/**
 * Receives the result of a request once it is known.
 */
public interface ResultHolder {
}
