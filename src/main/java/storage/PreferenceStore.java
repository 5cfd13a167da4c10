/*
 * Wraps one SharedPreferences file whose name can change after construction. Every read and write
 * calls getSharedPreferences again with the current name, while the sharedPreferences field stays
 * fixed to the default file. Values are written as strings and parsed on read, so the typed
 * getters fall back to a default on missing or unparsable text.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Named SharedPreferences file (the app's default file until name is set). Every value is kept
 * as a string, so a value put as a string can be read back as a number or a boolean.
 */
public class PreferenceStore {
    public final Context context;
    public String name;
    /** The default file. */
    public final SharedPreferences sharedPreferences;

    public PreferenceStore(Context context) {
        this.context = context;
        this.name = context.getPackageName() + "_preferences";
        // This field is not refreshed when name changes later.
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String readString(SharedPreferences preferences, String name, String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return new HashMap<>(getSharedPreferences().getAll());
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public boolean remove(String key) {
        return getSharedPreferences().edit().remove(key).commit();
    }

    public String getString(String key) {
        // Reading through getAll turns values stored with other types, such as an int written
        // elsewhere, into their text instead of throwing.
        Object value = getSharedPreferences().getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public long getLong(String key, long defaultValue) {
        try {
            // Long.parseLong(null) throws, so a missing key also yields defaultValue.
            return Long.parseLong(getString(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        // Truncates toward zero: "2.9" gives 2, and a missing key gives 0.
        return (int) getDouble(key);
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // Only "true", in any case, reads as true; "yes" or "1" read as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** Strings, numbers and booleans are kept as their text, other objects as Gson JSON. */
    public void put(Object value, String key) {
        boolean plain = value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean;
        // A null value is passed to putString as null, which removes the key in SharedPreferences.
        putString(key, plain ? (value == null ? null : value.toString()) : new Gson().toJson(value));
    }

    public void putObject(Object value, String key) {
        put(value, key);
    }

    public void save(Object value, String key) {
        put(value, key);
    }
}
