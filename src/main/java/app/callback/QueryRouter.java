// Stand-in for a Firebase transport query row handler (R8-merged, renamed): reads nothing, the stand-in store keeps no metrics.
package app.callback;

import store.CursorFunction;

public final class QueryRouter implements CursorFunction {
    public final Object store, map, supplier;
    public final int kind;

    public QueryRouter(Object store, Object map, Object supplier, int kind) {
        this.store = store;
        this.map = map;
        this.supplier = supplier;
        this.kind = kind;
    }

    @Override
    public Object apply(Object cursor) {
        return null;
    }
}
