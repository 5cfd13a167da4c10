/*
 * Graph vertex that links a component to its neighbours in both directions; both sets start empty
 * and are filled by the code that builds the graph.
 */
package app.components;

import java.util.HashSet;
import java.util.Set;

/**
 * A component in the dependency graph, with the nodes it depends on and those depending on it.
 */
public final class ComponentNode {
    public final ComponentBuilder component;
    public final Set<ComponentNode> dependencies = new HashSet<>();
    public final Set<ComponentNode> dependents = new HashSet<>();

    public ComponentNode(ComponentBuilder component) {
        this.component = component;
    }
}
