/*
 * Android binder interface that delivers a Play services Status to callers.
 */
package app.core;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {

    void notifyStatus(Status status);

    void setResult(Status status);
}
