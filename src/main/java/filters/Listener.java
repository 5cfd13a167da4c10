package filters;

/**
 * Listens to a filter selection on a page; Analytics takes it only as a parameter type.
 */
public interface Listener {
}
