/*
 * Value key that pairs a ComponentKey with a set flag; equals requires both to match.
 */
package app.components;

/**
 * A provided interface, flagged when it belongs to a set of values.
 */
public final class DependencyKey {
    public final ComponentKey key;
    public final boolean set;

    public DependencyKey(ComponentKey key, boolean set) {
        this.key = key;
        this.set = set;
    }

    public boolean equals(Object o) {
        return o instanceof DependencyKey && ((DependencyKey) o).key.equals(key) && ((DependencyKey) o).set == set;
    }

    public int hashCode() {
        // Mixes the key's hash h as (h ^ 1000003) * 1000003, then XORs the flag's hash (1231 for
        // true, 1237 for false), so the same key hashes differently with and without the flag.
        return (key.hashCode() ^ 1000003) * 1000003 ^ Boolean.hashCode(set);
    }
}
