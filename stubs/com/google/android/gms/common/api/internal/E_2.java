// Stand-in for a Play services API-client task (renamed member kept as called).
package com.google.android.gms.common.api.internal;

public abstract class E_2 {
    public abstract void g();
}
