/*
 * Renders a SELECT statement for a model class as text, taking the table name from ModelSchema at
 * construction and reading the inherited projection and args only when toString runs. The column
 * list stays '*' unless the projection's length differs from the schema's full column count, and
 * arguments are quoted with DatabaseUtils.sqlEscapeString.
 */
package app.query;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;

public final class SelectQuery extends CacheBackedWriter {
    public Class modelClass;
    public String tableName;

    public SelectQuery(Class modelClass) {
        super(modelClass);
        this.modelClass = modelClass;
        // Stored once here, so toString uses this name rather than looking it up again.
        this.tableName = ModelSchema.forClass(modelClass).info.tableName;
    }

    @Override
    public String toString() {
        String string = "";
        String selectedColumnsList = "*";
        final String[] cola = (String[]) this.projection;
        try {
            final ModelSchema modelInfo = ModelSchema.forClass(this.modelClass);
            String[] allColumns = modelInfo.columnNames;
            if (allColumns == null) {
                // the full column list is built once and cached on the schema
                ArrayList columns = modelInfo.info.columns;
                // The cast and toArray need every entry of columns to be a String; any other entry
                // throws and is caught below.
                allColumns = (String[]) columns.toArray(new String[columns.size()]);
                modelInfo.columnNames = allColumns;
            }
            // Only counts are compared: with three schema columns, the projection {"id","name"}
            // renders as id,name, while any three-name projection stays '*'.
            if (allColumns.length != cola.length) {
                selectedColumnsList = "";
                for (int i=0; i<cola.length; ++i) {
                    selectedColumnsList += cola[i];
                    if (i < cola.length-1) selectedColumnsList += ",";
                }
            }
        } catch (Exception e) {
            // A failure here, such as a null projection, is only printed, and the list stays '*'.
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder("SELECT ")
                .append(selectedColumnsList)
                .append(" FROM ")
                .append(tableName);
        final String string2 = sb.toString();
        final String groupBy = null;
        if (!TextUtils.isEmpty((CharSequence)groupBy)) {
            throw null;
        }

        // each '?' placeholder is replaced by the matching argument
        String[] splitSql;
        int numOfQParts;
        ArrayList sqlValues = (ArrayList)this.args;
        // Split drops trailing empty pieces, so "a=? AND b=?" yields "a=" and " AND b=", and both
        // pieces get an argument; a placeholder with no matching argument gets no value.
        for (splitSql = string2.split("\\?"), numOfQParts = 0;
             numOfQParts < (string2.endsWith("?") ? splitSql.length : splitSql.length - 1);
             ++numOfQParts) {
            string = new StringBuilder(string).append(splitSql[numOfQParts]).toString();
            if (numOfQParts < sqlValues.size()) {
                string = new StringBuilder(string).append(DatabaseUtils.sqlEscapeString((String) sqlValues.get(numOfQParts))).toString();
            }
        }
        // When the text does not end in '?', the loop stops one piece short, so the tail is
        // appended here; with no '?' at all, that tail is the whole text.
        if (!string2.endsWith("?")) {
            string = new StringBuilder(string).append(splitSql[splitSql.length - 1]).toString();
        }

        final String sortOrder = null;
        if (!TextUtils.isEmpty((CharSequence)sortOrder)) {
            string = string + " ORDER BY " + sortOrder;
        }
        final String groupBy2 = null;
        if (!TextUtils.isEmpty((CharSequence)groupBy2)) {
            string = string + " GROUP BY " + groupBy2;
        }
        final String having = null;
        if (!TextUtils.isEmpty((CharSequence)having)) {
            string = string + " HAVING " + having;
        }
        final String limit = null;
        if (!TextUtils.isEmpty((CharSequence)limit)) {
            string = string + " LIMIT " + limit;
        }
        return string;
    }
}
