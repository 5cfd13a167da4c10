package app.pool;

/**
 * Where bitmaps go back to once their resource is released.
 */
public interface BitmapPool {
}
