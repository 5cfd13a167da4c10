/*
 * The constructor takes a kind, a name and a value provider and stores none of them.
 */
package app.callback;

import app.files.ValueProvider;

/**
 * Factories of components by kind; kind 2 (the only one built) is never asked for its component,
 * so it keeps nothing.
 */
public final class ComponentFactory {
    public ComponentFactory(int kind, String name, ValueProvider provider) {
    }
}
