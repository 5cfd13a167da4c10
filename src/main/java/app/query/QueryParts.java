/*
 * Plain holder for a raw values list and clauses list, both starting null.
 */
package app.query;

import java.util.ArrayList;

public final class QueryParts {
    public ArrayList values;
    public ArrayList clauses;
}
