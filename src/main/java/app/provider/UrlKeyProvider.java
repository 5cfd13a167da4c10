/*
 * Turns image urls into cache keys. Relative urls are scoped to the package uri, then the text is
 * hashed to a decimal string.
 */
package app.provider;

import app.key.KeyProvider;

/**
 * Key provider bound to a package uri (kind 10, built by the engines' image loaders): a relative
 * url names an entry of the package, so it is keyed as "packageUri#url".
 */
public final class UrlKeyProvider implements KeyProvider {
    public final String uri;

    public UrlKeyProvider(int kind, Object owner, String uri) {
        this.uri = uri;
    }

    @Override
    public String keyOf(String url) {
        if (url == null)
            return null;
        if (!url.contains("://"))
            url = uri + "#" + url;
        return String.valueOf(url.hashCode());
    }
}
