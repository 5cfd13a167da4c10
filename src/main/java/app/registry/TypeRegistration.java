/*
 * Holds two mutable Class fields: the source data type and the decoded resource type of one entry.
 */
package app.registry;

/**
 * Registers that data of dataClass can be decoded into resources of resourceClass.
 */
public final class TypeRegistration {
    public Class dataClass;
    public Class resourceClass;
}
