// Stand-in for a Firebase transport query row handler (R8-merged, renamed): reads nothing, the stand-in store keeps no metrics.
package app.callback;

import store.CursorFunction;

/**
 * Cursor function that ignores its cursor and always returns null; the constructor drops all of
 * its arguments.
 */
public final class QueryRouter implements CursorFunction {
    public QueryRouter(Object store, Object map, Object supplier, int kind) {
    }

    @Override
    public Object apply(Object cursor) {
        return null;
    }
}
