// Stand-in for Play services ApiExceptionUtil: an exception carrying the failed status code.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Status;

public final class ApiExceptionUtil {
    public static Exception fromStatus(Status status) {
        // A plain Exception, not the ApiException the library gives.
        return new Exception(status.statusCode + ": API call failed");
    }
}
