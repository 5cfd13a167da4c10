/*
 * Mutable holder with public fields for a table name, converter, target type and column list, each
 * starting with a default value.
 */
package app.query;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModelInfo {
    public String tableName;
    public TypeSerializer converter = ModelSchema.defaultConverter;
    public Class targetType = Object.class;
    public ArrayList columns = new ArrayList<>();

    public ModelInfo() {
        new HashMap<>();
        new HashMap<>();
    }
}
