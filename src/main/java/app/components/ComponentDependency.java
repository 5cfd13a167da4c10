/*
 * Immutable triple of a key, a type code and an injection code.
 */
package app.components;

/**
 * A dependency of a component: type 0 optional, 1 required, 2 set; injection 0 direct,
 * 1 provider, 2 deferred.
 */
public final class ComponentDependency {
    public final ComponentKey key;
    public final int type;
    public final int injection;

    public ComponentDependency(ComponentKey key, int type, int injection) {
        this.key = key;
        this.type = type;
        this.injection = injection;
    }

    /**
     * Example: required(Foo.class) gives key Foo, type 1 (required) and injection 0 (direct).
     */
    public static ComponentDependency required(Class cls) {
        return new ComponentDependency(new ComponentKey(cls), 1, 0);
    }
}
