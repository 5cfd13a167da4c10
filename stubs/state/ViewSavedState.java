// Stand-in for AndroidX AbsSavedState over android.view.AbsSavedState.
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * Unlike the AndroidX class, which implements Parcelable itself, this stub subclasses the
 * framework android.view.AbsSavedState.
 */
public abstract class ViewSavedState extends AbsSavedState {
    public ViewSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }

    public ViewSavedState(Parcelable superState) {
        super(superState);
    }
}
