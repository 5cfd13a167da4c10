/*
 * Enum of four persistence states; their declaration order fixes each constant's ordinal.
 */
package app.async;

public enum PersistenceMode {

    PERSISTED,
    ALREADY_PERSISTED,
    INHERITED,
    NOT_PERSISTED

}
