/*
 * Two-method contract; both methods receive the same ImageSource options.
 */
package app.encoder;

import java.io.File;

/**
 * Writes a decoded resource to a cache file.
 */
public interface ImageEncoder {
    boolean encode(Object resource, File file, ImageSource options);

    int getEncodeStrategy(ImageSource options);
}
