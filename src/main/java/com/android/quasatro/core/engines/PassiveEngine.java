/*
 * Engine subclass that only hands its context to BaseEngine.
 */
package com.android.quasatro.core.engines;

import android.content.Context;

public final class PassiveEngine extends BaseEngine {

    public PassiveEngine(Context context) {
        super(context);
    }
}
