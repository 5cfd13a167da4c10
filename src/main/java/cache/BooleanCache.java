/*
 * Storage contract for boolean flags keyed by string.
 */
package cache;

/**
 * Boolean flags by key, such as the "don't show again" choice of a dialog; a missing key reads
 * false.
 */
public interface BooleanCache {
    Boolean get(String key);

    boolean contains(String key);

    void put(String key, boolean value);
}
