// Stand-in for Firebase ComponentFactory (renamed).
package components;

public interface ComponentCreator {
    Object createComponent(app.callback.ServiceHost host);
}
