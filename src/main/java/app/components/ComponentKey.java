/*
 * Wraps a Class so it can serve as a set or map key: equality and hash follow the wrapped class,
 * and toString gives its full name.
 */
package app.components;

/**
 * The interface a component provides or depends on.
 */
public final class ComponentKey {
    public final Class type;

    public ComponentKey(Class type) {
        this.type = type;
    }

    public boolean equals(Object o) {
        return o instanceof ComponentKey && ((ComponentKey) o).type.equals(type);
    }

    public int hashCode() {
        return type.hashCode();
    }

    public String toString() {
        return type.getName();
    }
}
