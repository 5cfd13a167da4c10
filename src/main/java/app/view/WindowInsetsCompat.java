package app.view;

/**
 * Window insets as handed to inset listeners; impl reads them by type.
 */
public final class WindowInsetsCompat {
    public final InsetsCompatImpl impl;

    public WindowInsetsCompat(InsetsCompatImpl impl) {
        this.impl = impl;
    }

    public int getSystemWindowInsetBottom() {
        return impl.insets.getSystemWindowInsetBottom();
    }
}
