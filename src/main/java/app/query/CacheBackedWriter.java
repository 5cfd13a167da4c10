/*
 * Holds the column projection and the bind arguments for a query on one model class.
 */
package app.query;

import java.util.ArrayList;

/**
 * Base of the queries on a model class: the selected columns and the values bound to '?'.
 */
public class CacheBackedWriter {
    public Object projection;
    public Object args = new ArrayList();

    public CacheBackedWriter(Class modelClass) {
        // Columns come in ModelSchema order, with the subclass's own fields before inherited ones.
        this.projection = ModelSchema.forClass(modelClass).info.columns.toArray(new String[0]);
    }
}
