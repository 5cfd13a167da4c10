/*
 * Exposes a component's default key dispatch as one call.
 */
package app.view;

import android.view.KeyEvent;

/**
 * A component that can dispatch a key event the default way.
 */
public interface KeyEventComponent {
    boolean superDispatchKeyEvent(KeyEvent event);
}
