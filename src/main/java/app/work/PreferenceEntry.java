/*
 * Mutable key and value pair. A null value is passed through as a null bind argument.
 */
package app.work;

/**
 * A row of the Preference table: a key and its long value.
 */
public final class PreferenceEntry {
    public String key;
    public Long value;
}
