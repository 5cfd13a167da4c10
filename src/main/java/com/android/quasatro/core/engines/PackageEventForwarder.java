/*
 * Listener on a builds QSystem that turns one kind of build event into a package event on its
 * owning engine.
 */
package com.android.quasatro.core.engines;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.PayLoad;

public final class PackageEventForwarder implements QSystem.EventListener {
    public final BuildsContentHandler owner;

    public PackageEventForwarder(BuildsContentHandler buildsContentHandler) {
        this.owner = buildsContentHandler;
    }

    @Override
    public void onEvent(QSystem system, int ioState, String source, int eventType, PayLoad payLoad) {
        // Only event type 10 in io state 3 or 4 is forwarded. It goes out as owner event 1, with
        // the payload's first variable as the package and no extras.
        if (eventType == 10) {
            if (ioState == 4 || ioState == 3) {
                QPackage quiz = (QPackage) payLoad.getVariable(0);
                Object[] extras = new Object[0];
                owner.notifyPackageEvent(1, quiz, extras);
            }

        }
    }
}
