/*
 * Builds a ModelSchema for each model class by reflecting over its fields, and caches it. forClass
 * fills info on first use and returns the cached instance afterwards.
 */
package app.query;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Table and columns of a model class, read once from its fields and annotations.
 */
public final class ModelSchema {
    public static final TypeSerializer defaultConverter = value -> value;
    /**
     * Read and written by forClass under its class lock, since HashMap itself is not thread-safe.
     */
    public static final HashMap<Class, ModelSchema> schemas = new HashMap<>();
    public final ModelInfo info = new ModelInfo();
    public String[] columnNames;

    /** Non-static fields not marked Ignore or Transient are columns, named by Column when given. */
    public static synchronized ModelSchema forClass(Class cls) {
        ModelSchema schema = schemas.get(cls);
        if (schema != null) return schema;
        schema = new ModelSchema();
        Table table = (Table) cls.getAnnotation(Table.class);
        // An absent or blank Table name falls back to the simple class name, so class Note maps to
        // table "Note".
        schema.info.tableName = table != null && !table.name().isEmpty() ? table.name() : cls.getSimpleName();
        schema.info.targetType = cls;
        // Walks from the class up to Object, so a subclass's own fields come first. Fields of
        // Object itself are never read.
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class) || field.isAnnotationPresent(Transient.class)) continue;
                Column column = field.getAnnotation(Column.class);
                schema.info.columns.add(column != null && !column.name().isEmpty() ? column.name() : field.getName());
            }
        }
        // Cached only after it is fully built, so every later call returns this same instance.
        schemas.put(cls, schema);
        return schema;
    }
}
