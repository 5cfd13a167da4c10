/*
 * Fades the view to 30% opacity over 150 ms, then back to full opacity over another 150 ms, 300 ms
 * in all; only view is kept.
 */
package tasks;

import android.view.View;

/**
 * Draws the eye to a dialog part (kind 4: the view given) by fading it out and back in; button is
 * the dialog button the highlight is for.
 */
public final class HighlightTask implements Runnable {
    public final View view;

    public HighlightTask(int button, int kind, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.animate().alpha(0.3f).setDuration(150).withEndAction(() -> view.animate().alpha(1f).setDuration(150));
    }
}
