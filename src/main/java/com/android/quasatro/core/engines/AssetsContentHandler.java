/*
 * Engine for asset-backed packages; qAssets() attaches its QSystem.
 */
package com.android.quasatro.core.engines;

import android.content.Context;

public final class AssetsContentHandler extends BaseEngine {
    public AssetsContentHandler(Context context) {
        super(context);
    }
}
