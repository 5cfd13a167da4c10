// Stand-in for Play services measurement flag holder zzoz: no flags to load.
package com.google.android.gms.internal.measurement;

public final class zzoz {
    public static void zzc() {
    }
}
