/*
 * Mutable collector that becomes a ComponentBuilder: add records dependencies, and build requires
 * that a factory was set first.
 */
package app.components;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects what a component is made of, then builds it.
 */
public final class ComponentBuilderImpl {
    public final Set<ComponentKey> providedInterfaces = new HashSet<>();
    public final Set<ComponentDependency> dependencies = new HashSet<>();
    public int type;
    public Object factory;

    public ComponentBuilderImpl add(ComponentDependency dependency) {
        // A dependency on an interface the component provides would make it need itself, so add
        // rejects it before the dependency is recorded.
        if (providedInterfaces.contains(dependency.key))
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        // ComponentDependency does not override equals, so only the same object added twice is
        // merged.
        dependencies.add(dependency);
        return this;
    }

    public ComponentBuilder build() {
        // type stays 0 (plain) when it is never set.
        if (factory == null) throw new IllegalStateException("Missing required property: factory.");
        return new ComponentBuilder(providedInterfaces, dependencies, type, factory);
    }
}
