package com.android.quasatro.core.engines;

import android.content.Context;

/**
 * Uses the base behaviour unchanged.
 */
public final class PlainEngine extends BaseEngine2 {

    public PlainEngine(Context context) {
        super(context);
    }
}
