package app.files;

/**
 * Gives a value (such as a library version) read from a context.
 */
public interface ValueProvider {
}
