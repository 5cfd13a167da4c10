package qpunit;

/**
 * The app's store of quiz-package units, known by its name.
 */
public final class QpUnitStore {
    public final String name;

    public QpUnitStore(String name) {
        this.name = name;
    }
}
