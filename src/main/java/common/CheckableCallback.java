/*
 * Wraps a dialog's completion callback so that a "don't show again" choice is stored in a
 * BooleanCache before the dialog's state is passed on unchanged.
 */
package common;

import android.content.DialogInterface;

import cache.BooleanCache;
import callbacks.CompletionCallback;

/**
 * Completion of a "don't show again" choice dialog: the state holds the pressed button (1 positive,
 * 2 negative, 4 neutral) plus 8 when the box is checked. A checked box stores true for the key,
 * unless the button is one of the non-submission ids; the state then goes on to the callback.
 */
public final class CheckableCallback implements CompletionCallback {
    public final int[] nonSubmissionIds;
    public final BooleanCache cache;
    public final String key;
    public final CompletionCallback callback;

    public CheckableCallback(int[] nonSubmissionIds, BooleanCache cache, String key, CompletionCallback callback) {
        this.nonSubmissionIds = nonSubmissionIds;
        this.cache = cache;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object result) {
        int state = (Integer) result;
        // Neutral wins over negative, and negative wins over positive. Example: state 10 is 8 plus
        // 2, so the box is checked and the button is negative.
        int button = (state & 4) != 0 ? DialogInterface.BUTTON_NEUTRAL : (state & 2) != 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
        boolean submitted = true;
        // With nonSubmissionIds holding BUTTON_NEGATIVE, state 10 stores nothing, while state 9
        // (positive and checked) stores true.
        if (nonSubmissionIds != null)
            for (int id : nonSubmissionIds)
                if (id == button)
                    submitted = false;
        if ((state & 8) != 0 && submitted && cache != null)
            cache.put(key, true);
        // The callback receives the raw state, not the decoded button.
        if (callback != null)
            callback.onComplete(state);
    }
}
