// Stand-in for Firebase transport SQLiteEventStore.Function (renamed).
package store;

public interface CursorFunction {
    Object apply(Object value);
}
