/*
 * Wraps a loaded image resource behind one untyped accessor.
 */
package app.resource;

/**
 * A loaded resource; get returns what it holds.
 */
public interface ImageReference {
    Object get();
}
