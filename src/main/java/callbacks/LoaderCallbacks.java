/*
 * Derives memory cache keys from an image loader's identity.
 */
package callbacks;

import app.key.KeyProvider;
import app.ui.ImageLoader;

/**
 * Key provider for an image loader's memory cache, chosen by kind. Kind 3 prefixes each key with
 * the loader's identity, so every loader keeps its bitmaps under its own keys and group.
 */
public final class LoaderCallbacks implements KeyProvider {
    public final ImageLoader loader;
    public final int kind;

    public LoaderCallbacks(ImageLoader loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public String keyOf(String key) {
        if (kind == 3)
            return System.identityHashCode(loader) + ":" + key;
        // Every other kind throws.
        throw new IllegalStateException("Unknown kind " + kind);
    }
}
