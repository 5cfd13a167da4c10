// Stand-in for Material's R8-merged Parcelable.Creator (renamed n_2, kind-dispatch): kind 13 builds the app's ParcelableBox; kind 10 (CredentialPickerRequest) only sizes arrays, the stand-in reads no requests back.
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import app.async.ParcelableBox;

public final class n_2 implements Parcelable.Creator {
    public final int kind;

    public n_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 13:
                return new ParcelableBox(in);
            // Every other kind, 10 included, throws here, unlike a real creator, which reads its
            // object back, so only ParcelableBox round-trips.
            default:
                throw new UnsupportedOperationException("creator kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 13:
                return new ParcelableBox[size];
            case 10:
                return new app.credentials.CredentialPickerRequest[size];
            default:
                return new Object[size];
        }
    }
}
