/*
 * Its message lists the members of the cycle through Arrays.toString, so each entry appears as its
 * own toString.
 */
package app.components;

import java.util.Arrays;
import java.util.List;

/**
 * Thrown when components depend on each other in a cycle.
 */
public final class ComponentCycleException extends IllegalArgumentException {
    public ComponentCycleException(List componentsInCycle) {
        super("Dependency cycle detected: " + Arrays.toString(componentsInCycle.toArray()));
    }
}
