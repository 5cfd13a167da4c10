/*
 * Runs a QPackageImpl relocation for the given key in a Callable: type 0 calls relocateTo, and any
 * other type calls relocateForSave, returning that call's result as is.
 */
package com.quasatro.core.io;

import java.util.concurrent.Callable;

public final class PackageLookupTask implements Callable {

    public final QPackageImpl impl;
    public final String key;
    public final int type;

    public PackageLookupTask(QPackageImpl newInstance, String key, int type) {
        this.type = type;
        this.impl = newInstance;
        this.key = key;
    }

    @Override
    public final Object call() {
        switch (type) {

            default:
                return QPackageImpl.relocateForSave(impl, key);
            case 0:
                return QPackageImpl.relocateTo(impl, key);
        }
    }
}
