/*
 * Holds no state; the constructor discards its name argument.
 */
package qpunit;

/**
 * The app's store of quiz-package units; nothing reads its name.
 */
public final class QpUnitStore {
    public QpUnitStore(String name) {
    }
}
