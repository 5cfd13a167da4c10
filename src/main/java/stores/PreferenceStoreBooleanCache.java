/*
 * Stores boolean flags in a preference store through the shared preference cache base, adding no
 * behavior of its own.
 */
package stores;

import common.PreferenceBooleanCache;
import storage.PreferenceStore;

/**
 * Boolean flags kept in a preference store with no expiry.
 */
public class PreferenceStoreBooleanCache extends PreferenceBooleanCache {
    public PreferenceStoreBooleanCache(PreferenceStore store, int kind) {
        super(kind, store, null, false);
    }
}
