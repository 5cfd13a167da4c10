package app.ui;

/**
 * A host asked whether it lets a key event through.
 */
public interface Host {
}
