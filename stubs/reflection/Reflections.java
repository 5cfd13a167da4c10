// Stand-in for a renamed reflection helper: lists the instance fields of a class and its superclasses.
package reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public final class Reflections {
    public static ArrayList<Field> listFields(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) fields.add(f);
        return fields;
    }
}
