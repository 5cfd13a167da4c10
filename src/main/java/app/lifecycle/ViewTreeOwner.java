package app.lifecycle;

/**
 * An owner stored on a view tree through a view tag.
 */
public interface ViewTreeOwner {
}
