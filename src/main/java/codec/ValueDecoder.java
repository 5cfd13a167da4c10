/*
 * Generic conversion step that may fail with any checked exception.
 */
package codec;

/**
 * Turns a value into another one (placeholder names into their values, resource uris into local ones).
 */
public interface ValueDecoder<I, O> {
    O decode(I input) throws Exception;
}
