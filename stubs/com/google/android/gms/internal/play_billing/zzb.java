// Stand-in for Play Billing's internal helper zzb: reads the response code of a billing intent and logs.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class zzb {
    // 6 is the billing ERROR code, given when there is no intent or no code in it.
    public static BillingResult zze(Intent intent, String tag) {
        if (intent == null || intent.getExtras() == null) {
            zzk(tag, "Got null intent!");
            return new BillingResult(6);
        }
        return new BillingResult(intent.getIntExtra("RESPONSE_CODE", 6));
    }

    public static void zzk(String tag, String message) {
        Log.w(tag, message);
    }
}
