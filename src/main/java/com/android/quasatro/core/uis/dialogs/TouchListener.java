/*
 * Touch listener chosen by kind: kind 0 only reads the action, and any other kind feeds each
 * finger lift to a TapTracker to detect double taps. Both return false, so the view still handles
 * the event itself.
 */
package com.android.quasatro.core.uis.dialogs;

import android.view.MotionEvent;
import android.view.View;

import touch.TapTracker;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                motionEvent.getAction();
                break;
            default:
                final TapTracker tracker = (TapTracker) target;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long elapsed = System.currentTimeMillis() - tracker.lastTapTime;
                    // Only a tap within 300 ms of the previous one keeps the double tap state
                    if (elapsed < 0L || elapsed > 300L)
                        tracker.doubleTap = false;
                    // Example: lifts at 1000 and 1200 ms leave doubleTap true for the second
                    // handleTap, while a lift at 1600 ms clears it first.
                    tracker.handleTap();
                    tracker.doubleTap = true;
                    tracker.lastTapTime = System.currentTimeMillis();
                }
        }
        return false;
    }
}
