/*
 * A plain holder of three untyped public fields with no behaviour of its own.
 */
package ui;

/**
 * One image to show: the loader, the destination that holds the view, and the request that
 * carries the image once it is ready.
 */
public class ImageLoadTask {
    public Object loader;
    public Object destination;
    public Object request;
}
