// Stand-in for Gson's Primitives helper (renamed): hands on to com.google.gson.internal.Primitives.
package reflect;

import com.google.gson.internal.Primitives;

public final class ClassHelper {
    public static <T> Class<T> wrap(Class<T> type) {
        return Primitives.wrap(type);
    }
}
