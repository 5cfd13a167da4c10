/*
 * Saved view state that adds one Bundle after the superclass state, reading and writing it in the
 * same position.
 */
package app.layout;

import creators.StateCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import state.ViewSavedState;

public final class HeaderSavedState extends ViewSavedState
{
    public static final Parcelable.Creator<HeaderSavedState> CREATOR;
    public Bundle bundle;

    static {
        CREATOR = new StateCreator(9);
    }

    public HeaderSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The bundle is read after the superclass fields, matching the order in which
        // writeToParcel writes them.
        bundle = parcel.readBundle(classLoader);
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        parcel.writeBundle(bundle);
    }

    /**
     * When built from a superState, bundle stays null until it is set.
     */
    public HeaderSavedState(Parcelable superState) {
        super(superState);
    }
}
