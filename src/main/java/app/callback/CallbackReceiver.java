/*
 * Dispatches each broadcast on the kind fixed at construction: kind 3 casts the target to
 * ReceiverBase and resets it, and any other kind throws on the first broadcast it receives.
 */
package app.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.request.ReceiverBase;

/**
 * Broadcast receiver shared by several owners; kind selects which. Kind 3 resets a ReceiverBase.
 */
public final class CallbackReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public CallbackReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 3:
                ((ReceiverBase) target).reset();
                return;
            default:
                // Throwing here makes a receiver built with an unhandled kind fail at its first
                // broadcast instead of ignoring it.
                throw new UnsupportedOperationException("receiver kind " + kind);
        }
    }
}
