// Stand-in for Play services Status: a status code, success at 0 or below.
package com.google.android.gms.common.api;

public final class Status {
    public int statusCode;

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
