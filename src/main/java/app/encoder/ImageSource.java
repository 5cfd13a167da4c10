package app.encoder;

/**
 * The options an image is loaded and encoded with.
 */
public final class ImageSource {
}
