/*
 * Single-method listener through which views adjust the window insets passed down the hierarchy.
 */
package app.view;

import android.view.View;

/**
 * Receives the window insets dispatched to a view and returns the insets left for its children.
 */
public interface ConsumerCallback {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
