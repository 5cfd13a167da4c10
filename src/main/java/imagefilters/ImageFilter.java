package imagefilters;

/**
 * A filter registered on an ImageLoader; while any is registered the loader renders ".svg" sources
 * itself.
 */
public interface ImageFilter {
}
