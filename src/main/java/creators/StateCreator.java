/*
 * Rebuilds saved view states from a Parcel and picks the state class by kind, so one creator class
 * serves several states.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.layout.HeaderSavedState;

/**
 * Parcelable creator shared by several saved states; kind selects which. Kind 9 is
 * HeaderSavedState.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (kind) {
            case 9:
                // loader is null when the one-argument form was called.
                return new HeaderSavedState(in, loader);
            default:
                // An unknown kind fails at once rather than returning null.
                throw new UnsupportedOperationException("creator kind " + kind);
        }
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createFromParcel(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 9:
                // The array is typed to the state class, so its component type is
                // HeaderSavedState.
                return new HeaderSavedState[size];
            default:
                throw new UnsupportedOperationException("creator kind " + kind);
        }
    }
}
