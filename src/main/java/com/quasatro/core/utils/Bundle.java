/*
 * Holds string-keyed values in insertion order and reads them back as a requested type, falling
 * back to a default when a key is missing or a value can't be converted. Numeric getters parse the
 * value's text as a double and cast it. Object getters round-trip the value through Gson JSON,
 * which is also how toString, from and as move the whole map to and from JSON.
 */
package com.quasatro.core.utils;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;
import com.quasatro.core.interfaces.JSONable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Bundle extends LinkedHashMap<String, Object> implements JSONable, Serializable {

    public Bundle() {
        super();
    }

    public <T> T get(String key, Class<T> type) {
        return get(key, type, null);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0d);
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public Bundle(Map<String, Object> map) {
        super(map);
    }

    /**
     * A missing key gives the default, a stored null gives null, and a value already of the
     * requested type comes back unchanged. Anything else is written to JSON and read back as the
     * type, so a nested map parsed by from becomes a Bundle. A conversion failure gives the
     * default.
     */
    public <T> T get(String key, Class<T> type, T defaultValue) {
        if (!containsKey(key)) {
            return defaultValue;
        }

        try {
            Object value = get(key);

            if (value == null)
                return null;
            // This tests whether the stored value's class is assignable to the requested class,
            // so the value is returned as is only when it already has the requested type.
            if (type.isAssignableFrom(value.getClass()))
                return (T) value;

            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(value), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;

    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            if (!containsKey(key))
                return defaultValue;
            // The value reads true only when its text is "true" in any letter case; any other text
            // gives false, not the default.
            return Boolean.parseBoolean(get(key).toString());
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        try {

            // No containsKey check is needed: a missing key makes get return null, toString then
            // throws, and the catch gives the default. Text is parsed, so both a stored 2.5 and a
            // stored "2.5" read as 2.5.
            return Double.parseDouble(get(key).toString());
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return (float) getDouble(key, defaultValue);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        try {

            // The cast truncates toward zero, so a stored 3.9 reads as 3 and -3.9 as -3; numbers
            // Gson parsed from JSON are doubles, which this path accepts.
            return (int) getDouble(key, defaultValue);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        try {
            return (long) getDouble(key, defaultValue);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        if (!containsKey(key))
            return defaultValue;
        try {
            return get(key).toString();
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    @Override
    public Object put(String key, Object value) {
        if (value != null)
            return super.put(key, value);
        return remove(key);
    }

    public <T> T get(String key, Type type) {
        return get(key, type, null);
    }

    /**
     * Unlike the Class overload, this always converts through JSON, which lets a generic Type such
     * as a parameterised List be rebuilt.
     */
    public <T> T get(String key, Type type, T defaultValue) {
        if (!containsKey(key))
            return defaultValue;

        try {
            Object value = get(key);
            if (value == null)
                return null;
            Gson gson = new Gson();
            return (T) gson.fromJson(gson.toJson(value), TypeToken.get(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Bundle from(String json) {
        return new Gson().fromJson(json, Bundle.class);
    }

    public <T> T as(Class<T> type) {
        String json = toString();
        return new Gson().fromJson(json, type);
    }

    public boolean contains(String key, Object value) {
        // A missing key counts as null, so contains(key, null) is true when the key is absent.
        return Objects.equals(get(key), value);
    }

    public Bundle getBundle(String key) {
        return get(key, Bundle.class);
    }

    public boolean isAssignableFrom(String key, Class<?> type) {
        Object value = get(key);
        if (value == null)
            return false;
        return type.isAssignableFrom(value.getClass());
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public void putAll(Map<? extends String, ?> $1, String $2) {
        throw new RuntimeException("Not yet implemented");
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject(toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
