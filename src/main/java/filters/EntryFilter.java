/*
 * Filters listed entries of type T; accept returns true to keep one.
 */
package filters;

/**
 * Decides whether a listed entry is kept.
 */
public interface EntryFilter<T> {
    boolean accept(T entry);
}
