/*
 * Wraps the positional arguments of one event in a fixed array, with bounds-checked reads and
 * copying accessors.
 */
package app.ui;

import java.util.Arrays;

/**
 * The arguments of one dispatched event, read by position; a missing position reads as null.
 */
public class EventData {
    public final Object[] variables;

    public EventData(Object... variables) {
        // A null varargs array becomes empty, so variables is never null.
        this.variables = variables == null ? new Object[0] : variables;
    }

    public Object getVariable(int index) {
        return getVariable(index, null);
    }

    // The default stands for a position past the end or holding null.
    public Object getVariable(int index, Object defaultValue) {
        // Negative or out-of-range indexes read as missing instead of throwing.
        Object value = index >= 0 && index < variables.length ? variables[index] : null;
        return value == null ? defaultValue : value;
    }

    public String getStringVariable(int index) {
        // Throws ClassCastException when the value is present but not a String.
        return (String) getVariable(index);
    }

    public int length() {
        return variables.length;
    }

    public boolean isEmpty() {
        return variables.length == 0;
    }

    // The variables from start on, as a new EventData.
    public EventData subPayload(int start) {
        // A start past the end is clamped and gives an empty payload. For example, [a, b, c] from
        // 1 gives [b, c]. A negative start throws.
        return new EventData(Arrays.copyOfRange(variables, Math.min(start, variables.length), variables.length));
    }

    public Object[] asArray() {
        // Returns a copy, so callers cannot change this payload's array.
        return variables.clone();
    }
}
