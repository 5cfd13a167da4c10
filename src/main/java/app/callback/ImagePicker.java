// Stand-in for AndroidX Activity Result's image-pick contract holder (renamed, members kept as called).
package app.callback;

/**
 * Two public slots, a callback and a pending uri, with no logic.
 */
public class ImagePicker {
    public Object callback;
    public Object pendingUri;
}
