/*
 * Keeps boolean flags in the SharedPreferences of a PreferenceStore. put writes the flag together
 * with its store time under keyOf, and get returns the flag only while isValid holds for that
 * time. Subclasses override keyOf to reshape every key.
 */
package common;

import android.content.SharedPreferences;

import cache.BooleanCache;
import storage.PreferenceStore;

/**
 * Boolean flags kept in a preference store, each with the time it was stored ("key_at"); a flag
 * older than the period (in milliseconds; null means no limit) reads as the default value.
 */
public class PreferenceBooleanCache implements BooleanCache {
    public final PreferenceStore store;
    public final Long period;
    public final boolean defaultValue;

    public PreferenceBooleanCache(int kind, PreferenceStore store, Long period, boolean defaultValue) {
        this.store = store;
        this.period = period;
        this.defaultValue = defaultValue;
    }

    /** The preference key a flag is stored under. */
    protected String keyOf(String key) {
        return key;
    }

    protected boolean isValid(long storedAt) {
        // Example: with a period of 60000, a flag stored 30000 ms ago is valid, while one stored
        // 90000 ms ago is not.
        return period == null || System.currentTimeMillis() - storedAt < period;
    }

    @Override
    public Boolean get(String key) {
        SharedPreferences preferences = store.getSharedPreferences();
        String name = keyOf(key);
        // A missing "_at" value reads as 0, so when a period is set such a flag counts as expired.
        if (!preferences.contains(name) || !isValid(preferences.getLong(name + "_at", 0)))
            return defaultValue;
        return preferences.getBoolean(name, defaultValue);
    }

    @Override
    public boolean contains(String key) {
        // This checks presence only, so it can be true while get returns the default for an
        // expired flag.
        return store.getSharedPreferences().contains(keyOf(key));
    }

    @Override
    public void put(String key, boolean value) {
        String name = keyOf(key);
        // apply updates the in-memory preferences at once and writes them to disk later.
        store.getSharedPreferences().edit().putBoolean(name, value).putLong(name + "_at", System.currentTimeMillis()).apply();
    }
}
