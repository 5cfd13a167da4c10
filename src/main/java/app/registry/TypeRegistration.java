package app.registry;

/**
 * Registers that data of dataClass can be decoded into resources of resourceClass.
 */
public final class TypeRegistration {
    public final Class dataClass;
    public final Class resourceClass;

    public TypeRegistration(Class dataClass, Class resourceClass) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
    }
}
