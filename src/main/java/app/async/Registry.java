/*
 * Holds one shared static InstanceFactory, created once when the class loads.
 */
package app.async;

import factory.InstanceFactory;

public abstract class Registry {

    public static final InstanceFactory FACTORY = new InstanceFactory(17);

}
