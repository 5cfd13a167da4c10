/*
 * ParcelableBox built from a parcel, whose setValue always throws UnsupportedOperationException
 * instead of storing a value.
 */
package app.async;

import android.os.Parcel;

public final class NullInstance extends ParcelableBox {

    @Override
    public final void setValue(Object object) {
        throw new UnsupportedOperationException("Yu can't set any value to an already NULL instance");
    }

    public NullInstance(Parcel parcel){
        super(parcel);
    }
}
