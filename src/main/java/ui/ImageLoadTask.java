package ui;

/**
 * One image to show: the loader, the destination that holds the view, and the request that
 * carries the image once it is ready.
 */
public class ImageLoadTask {
    public final Object loader;
    public final Object destination;
    public final Object request;

    public ImageLoadTask(Object loader, Object destination, Object request) {
        this.loader = loader;
        this.destination = destination;
        this.request = request;
    }
}
