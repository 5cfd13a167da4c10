/*
 * Keeps boolean flags in a caller-supplied map, which must be assigned before use.
 */
package memory;

import cache.BooleanCache;

import java.util.Map;

/**
 * Boolean flags kept in a map for the life of the process; the map is given after construction.
 */
public class MemoryBooleanCache implements BooleanCache {
    public Map values;

    @Override
    public Boolean get(String key) {
        // An absent key and a stored false both read as false; contains tells them apart.
        return Boolean.TRUE.equals(values.get(key));
    }

    @Override
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public void put(String key, boolean value) {
        values.put(key, value);
    }
}
