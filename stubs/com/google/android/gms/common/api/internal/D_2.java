// Stand-in for an R8-merged Runnable (renamed D_2, kind-dispatch): kind 2 is a drawer's peek, which the stand-in drawer, having no slide animation, does not show; kind 3 schedules the app's document scan.
package com.google.android.gms.common.api.internal;

public final class D_2 implements Runnable {
    public final Object target;
    public final int kind;

    public D_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                return;
            case 3:
                app.async.DocumentIndex.scheduleScan((android.content.Context) target);
                return;
            default:
                throw new UnsupportedOperationException("runnable kind " + kind);
        }
    }
}
