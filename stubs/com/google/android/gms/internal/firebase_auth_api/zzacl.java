// Stand-in for Firebase Auth internals (renamed as called): reports a failed sign-in; signed-out, there is nothing to report.
package com.google.android.gms.internal.firebase_auth_api;

import android.content.Context;

public final class zzacl {
    public static void zzb(Context context, String appId) {
    }
}
