/*
 * Single-method interface; DiskCache.DEFAULT_KEY_PROVIDER implements it with a lambda.
 */
package app.key;

/**
 * Maps a url to the name its cached copy is stored under; null or empty means "do not cache".
 */
public interface KeyProvider {
    String keyOf(String url);
}
