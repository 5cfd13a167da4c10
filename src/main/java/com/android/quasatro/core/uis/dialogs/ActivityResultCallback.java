package com.android.quasatro.core.uis.dialogs;

import android.content.Intent;

/**
 * Receives an activity result passed on from the hosting component with its request code, result
 * code and data.
 */
public interface ActivityResultCallback {
    /**
     * Called when an activity result comes
     * @param requestCode the request code
     * @param resultCode the result code
     * @param  data the result data
     */
    public void onResult(int requestCode, int resultCode, Intent data);
}
