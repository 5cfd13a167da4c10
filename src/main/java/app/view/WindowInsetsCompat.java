/*
 * Wraps framework insets. Every read goes through impl, which must be set first.
 */
package app.view;

/**
 * Window insets as handed to inset listeners; impl reads them by type.
 */
public final class WindowInsetsCompat {
    public InsetsCompatImpl impl;

    public int getSystemWindowInsetBottom() {
        return impl.insets.getSystemWindowInsetBottom();
    }
}
