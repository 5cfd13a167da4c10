/*
 * Gives every feature class value equality, so any two instances of the same class are equal and
 * hash alike.
 */
package features;

/**
 * A window feature a dialog asks for when it builds its window; features of one class are equal.
 */
public abstract class WindowFeature {
    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
