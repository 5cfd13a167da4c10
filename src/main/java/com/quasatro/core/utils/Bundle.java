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

    public <T> T get(String $1, Class<T> $2) {
        return get($1, $2, null);
    }

    public boolean getBoolean(String $1) {
        return getBoolean($1, false);
    }

    public double getDouble(String $1) {
        return getDouble($1, 0.0d);
    }

    public float getFloat(String $1) {
        return getFloat($1, 0.0f);
    }

    public int getInt(String $1) {
        return getInt($1, 0);
    }

    public long getLong(String $1) {
        return getLong($1, 0L);
    }

    public String getString(String $1) {
        return getString($1, null);
    }

    public Bundle(Map<String, Object> $1) {
        super($1);
    }

    /**
     * Returns the default only when the key is absent; a key mapped to null returns null, and a
     * value of another type is converted through a JSON round trip.
     */
    public <T> T get(String $1, Class<T> $2, T $3) {
        if (!containsKey($1)) {
            return $3;
        }

        try {
            Object $4 = get($1);

            if ($4 == null)
                return null;
            // This tests whether the stored value's class is assignable to the requested class,
            // so the value is returned as is only when it already has the requested type.
            if ($2.isAssignableFrom($4.getClass()))
                return (T) $4;

            Gson $5 = new Gson();
            return $5.fromJson($5.toJson($4), $2);
        } catch (Exception $6) {
            $6.printStackTrace();
        }
        return $3;

    }

    public boolean getBoolean(String $1, boolean $2) {
        try {
            if (!containsKey($1))
                return $2;
            return Boolean.parseBoolean(get($1).toString());
        } catch (Exception ignored) {
        }
        return $2;
    }

    public double getDouble(String $1, double $2) {
        try {

            // No key check here: a missing key makes get() return null, the toString() call
            // throws, and the default is returned.
            return Double.parseDouble(get($1).toString());
        } catch (Exception ignored) {
        }
        return $2;
    }

    public float getFloat(String $1, float $2) {
        try {
            return (float) getDouble($1, $2);
        } catch (Exception ignored) {
        }
        return $2;
    }

    public int getInt(String $1, int $2) {
        try {

            // Parses as a double and then truncates toward zero, so a stored "3.9" gives 3.
            return (int) getDouble($1, $2);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return $2;
    }

    public long getLong(String $1, long $2) {
        try {
            return (long) getDouble($1, $2);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return $2;
    }

    public String getString(String $1, String $2) {
        if (!containsKey($1))
            return $2;
        try {
            return get($1).toString();
        } catch (Exception ignored) {
        }
        return $2;
    }

    @Override
    public Object put(String $1, Object $2) {
        if ($2 != null)
            return super.put($1, $2);
        return remove($1);
    }

    public <T> T get(String $1, Type $2) {
        return get($1, $2, null);
    }

    /**
     * Same rules as the Class overload, but it always converts through JSON, which allows generic
     * types such as lists.
     */
    public <T> T get(String $1, Type $2, T $3) {
        if (!containsKey($1))
            return $3;

        try {
            Object $4 = get($1);
            if ($4 == null)
                return null;
            Gson $5 = new Gson();
            return (T) $5.fromJson($5.toJson($4), TypeToken.get($2));
        } catch (Exception $6) {
            $6.printStackTrace();
        }
        return $3;
    }

    public static Bundle from(String $1) {
        return new Gson().fromJson($1, Bundle.class);
    }

    /**
     * Converts the whole bundle to the target class by serializing it to JSON and reading it back.
     */
    public <T> T as(Class<T> $1) {
        String $2 = toString();
        return new Gson().fromJson($2, $1);
    }

    public boolean contains(String $1, Object $2) {
        return Objects.equals(get($1), $2);
    }

    public Bundle getBundle(String $1) {
        return get($1, Bundle.class);
    }

    public boolean isAssignableFrom(String $1, Class<?> $2) {
        Object $3 = get($1);
        if ($3 == null)
            return false;
        return $2.isAssignableFrom($3.getClass());
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public void putAll(Map<? extends String, ?> $1, String $2) {
        throw new RuntimeException("Not yet implemented");
    }

    @Override
    public JSONObject toJson() {
        JSONObject $1 = null;
        try {
            $1 = new JSONObject(toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return $1;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
