/*
 * Maps a uri to a cache key string; equal uris always share a key.
 */
package factory;

import app.key.KeyProvider;

/**
 * Shared instances by kind; kind 17 (the only one built) is the default cache key mapping: the
 * decimal hash of the uri.
 */
public final class InstanceFactory implements KeyProvider {
    public InstanceFactory(int kind) {
    }

    @Override
    public String keyOf(String uri) {
        // For example "a" hashes to 97 and gives "97"; negative hashes keep their minus sign.
        return uri == null ? null : String.valueOf(uri.hashCode());
    }
}
