/*
 * Holds a SQL string and its string bind arguments. acquire creates a fresh statement on every
 * call.
 */
package app.sqlite;

/**
 * A query and its bind arguments (1-based, as in SQLite).
 */
public final class RoomStatement {
    public final String sql;
    public String[] args;

    private RoomStatement(String sql, int argCount) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static RoomStatement acquire(int argCount, String sql) {
        return new RoomStatement(sql, argCount);
    }

    public void bindString(int index, String value) {
        // Index 1 fills args[0]. An index of 0 or past argCount throws
        // ArrayIndexOutOfBoundsException.
        args[index - 1] = value;
    }

    /** Drops the bound arguments. */
    public void release() {
        // The new array has the same length, so the statement can be bound again with the same
        // count.
        args = new String[args.length];
    }
}
