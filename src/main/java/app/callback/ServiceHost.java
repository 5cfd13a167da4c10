// Stand-in for Firebase ComponentContainer (renamed, in the package its callers use it from).
package app.callback;

/**
 * Empty marker interface; implementing it adds no methods.
 */
public interface ServiceHost {
}
