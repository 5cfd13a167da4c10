/*
 * Listener bound to the QPackageEngine that creates and registers it.
 */
package com.android.quasatro.core.engines;

public final class PackageEngineListener implements QpackageEventListener {
    public final QPackageEngine engine;

    public PackageEngineListener(QPackageEngine qPackageEngine) {
        this.engine = qPackageEngine;
    }
}
