// Stand-in for Play services Preconditions (renamed members kept as called).
package com.google.android.gms.common.internal;

public final class J_2 {
    public static <T> T i(T reference) {
        if (reference == null)
            throw new NullPointerException("null reference");
        return reference;
    }
}
