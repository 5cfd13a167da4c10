/*
 * Converts a field value into the value stored in its column. ModelSchema.defaultConverter returns
 * its input unchanged.
 */
package app.query;

/**
 * Turns field values into column values.
 */
public interface TypeSerializer {
    Object serialize(Object value);
}
