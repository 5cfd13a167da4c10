/*
 * Engine subclass that only hands its context to BaseEngine.
 */
package com.android.quasatro.core.engines;

import android.content.Context;

public final class PlainEngine extends BaseEngine {

    public PlainEngine(Context context) {
        super(context);
    }
}
