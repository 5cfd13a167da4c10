// Stand-in for Play Billing BillingResult (renamed member kept as called): a response code.
package com.android.billingclient.api;

public final class BillingResult {
    public final int a;

    public BillingResult(int responseCode) {
        this.a = responseCode;
    }
}
