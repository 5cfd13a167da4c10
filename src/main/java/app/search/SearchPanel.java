package app.search;

/**
 * A search view that reports pointer moves to its path listener.
 */
public interface SearchPanel {
}
