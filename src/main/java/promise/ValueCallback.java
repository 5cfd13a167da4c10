/*
 * Implementers write only onResult; the default handle forwards every outcome to it unchanged.
 */
package promise;

/**
 * The onResult side of the callback vocabulary; a promise hands it outcomes like any Callback.
 */
public interface ValueCallback extends Callback {
    void onResult(Object value);

    @Override
    default void handle(Object value) {
        onResult(value);
    }
}
