package app.callback;

import app.files.ValueProvider;

import sessions.SessionComponent;

/**
 * Factories of components by kind; kind 2 (the only one built) makes the version component of a
 * named library from the value its provider reads off the context.
 */
public final class ComponentFactory {
    public final int kind;
    public final String name;
    public final ValueProvider provider;

    public ComponentFactory(int kind, String name, ValueProvider provider) {
        this.kind = kind;
        this.name = name;
        this.provider = provider;
    }

    public Object create(Object context) {
        return new SessionComponent(name, provider.provide(context));
    }
}
