/*
 * Wraps one of two static QPackageImpl copy operations in a Callable so an executor can run it:
 * type 0 copies the summary, and any other value copies the questionnaire.
 */
package com.quasatro.core.io;

import java.util.concurrent.Callable;

public final class PackageComputeTask implements Callable {

    public final QPackageImpl impl;
    public final int type;

    public PackageComputeTask(QPackageImpl impl, int type) {
        this.type = type;
        this.impl = impl;
    }

    @Override
    public final Object call() {
        switch (type) {

            default:
                return QPackageImpl.copyQuestionnaireOf(impl);
            case 0:
                return QPackageImpl.copySummaryOf(impl);
        }
    }
}
