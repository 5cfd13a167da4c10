/*
 * Immutable description of a component, assembled by ComponentBuilderImpl: builder(cls) starts a
 * builder that already provides cls, and build passes the collected sets here.
 */
package app.components;

import java.util.Collections;
import java.util.Set;

/**
 * A component: the interfaces it provides, its dependencies and its type (0 plain, 1 value set
 * member); nothing asks for its instance, so the factory is not kept.
 */
public class ComponentBuilder {
    public final Set<ComponentKey> providedInterfaces;
    public final Set<ComponentDependency> dependencies;
    public final int type;

    public ComponentBuilder(Set<ComponentKey> providedInterfaces, Set<ComponentDependency> dependencies, int type, Object factory) {
        // unmodifiableSet wraps the set without copying it, so later changes made through the
        // builder's sets still show through this view.
        this.providedInterfaces = Collections.unmodifiableSet(providedInterfaces);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.type = type;
    }

    /**
     * Registering cls up front lets ComponentBuilderImpl.add reject a dependency on cls itself.
     */
    public static ComponentBuilderImpl builder(Class cls) {
        ComponentBuilderImpl builder = new ComponentBuilderImpl();
        builder.providedInterfaces.add(new ComponentKey(cls));
        return builder;
    }
}
