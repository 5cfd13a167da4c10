/*
 * Relays package update events from a QSystem: only event 3 with cause 10 is re-issued through
 * notifyPackageEvent, and all other events are dropped.
 */
package com.android.quasatro.core.engines;

import android.content.Context;

import com.quasatro.core.engines.QSystem;
import com.quasatro.core.io.QPackage;
import com.quasatro.core.utils.PayLoad;

import java.util.Objects;

public final class ForwardingEngine extends BaseEngine implements QSystem.EventListener {
    public static final TrailingSlashDecoder slashDecoder = new TrailingSlashDecoder();

    @Override
    public final void onEvent(QSystem qSystem, int i, String str, int i2, final PayLoad payLoad) {
        if (i2 == 10) {
            final int i3 = i;
            if (i3 == 3) {
                final QPackage qPackage = (QPackage) payLoad.getVariable(0);
                // Forwards when the payload carries no package or the package's uri equals the
                // event uri; payload entries after the first are passed on as an array.
                if (qPackage == null || Objects.equals(str, qPackage.getUriString())) {
                    notifyPackageEvent(3, qPackage, payLoad.subPayload(1).asArray());
                }
            }
        }
    }

    public ForwardingEngine(Context context) {
        super(context);
    }
}
