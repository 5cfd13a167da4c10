// Stand-in for Play services measurement flag holder zznv: no flags to load.
package com.google.android.gms.internal.measurement;

public final class zznv {
    public static void zzc() {
    }
}
