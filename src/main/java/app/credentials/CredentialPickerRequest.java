/*
 * Holds the settings of a credential picker request and writes them to a Parcel as numbered
 * fields. The constructor normalizes its input: a null config is replaced by a default one, and
 * requests with a version below 3 ignore the token and id arguments. writeToParcel then emits each
 * field under its own id so that a reader can match the fields by id.
 */
package app.credentials;

import util.BitmapUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.common.internal.J_2;
import com.google.android.material.datepicker.n_2;

import parcel.BaseParcelable;

public final class CredentialPickerRequest extends BaseParcelable
{
    public static final Parcelable.Creator<CredentialPickerRequest> CREATOR;
    public final String[] accountTypes;
    public final CredentialPickerConfig accountConfig;
    public final CredentialPickerConfig passwordConfig;
    public final boolean showAccountChooser;
    public final boolean idTokenRequested;
    public final String sessionId;
    public final String serverClientId;
    public final boolean showAddAccount;
    public final int version;

    static {
        CREATOR = (Parcelable.Creator)new n_2(10);
    }

    public CredentialPickerRequest(final int version, final boolean showAccountChooser, final String[] accountTypes, final CredentialPickerConfig passwordConfig, final CredentialPickerConfig accountConfig, final boolean idTokenRequested, final String sessionId, final String serverClientId, final boolean showAddAccount) {
        this.version = version;
        this.showAccountChooser = showAccountChooser;
        J_2.i(accountTypes);
        this.accountTypes = accountTypes;
        // A null config is replaced by a freshly built default, so passwordConfig and
        // accountConfig are never null after construction.
        this.passwordConfig = ((passwordConfig == null) ? new CredentialPickerConfig(2, false, true, false, 1) : passwordConfig);
        this.accountConfig = ((accountConfig == null) ? new CredentialPickerConfig(2, false, true, false, 1) : accountConfig);
        // For versions 0 to 2 the caller's values are discarded. For example, version 2 with
        // idTokenRequested false still stores true, and sessionId and serverClientId are stored as
        // null.
        if (version < 3) {
            this.idTokenRequested = true;
            this.sessionId = null;
            this.serverClientId = null;
        }
        else {
            this.idTokenRequested = idTokenRequested;
            this.sessionId = sessionId;
            this.serverClientId = serverClientId;
        }
        this.showAddAccount = showAddAccount;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // start holds the value returned by beginObject, and finishObject needs it to close this
        // same object at the end.
        final int start = BitmapUtils.beginObject(20293, parcel);
        // Each boolean is written as a header with size 4 followed by an int of 1 or 0.
        BitmapUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.showAccountChooser ? 1 : 0);
        BitmapUtils.writeStringArray(parcel, 2, this.accountTypes, false);
        BitmapUtils.writeParcelable(parcel, 3, this.passwordConfig, n, false);
        BitmapUtils.writeParcelable(parcel, 4, this.accountConfig, n, false);
        BitmapUtils.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.idTokenRequested ? 1 : 0);
        BitmapUtils.writeString(parcel, 6, this.sessionId, false);
        BitmapUtils.writeString(parcel, 7, this.serverClientId, false);
        BitmapUtils.writeHeader(parcel, 8, 4);
        parcel.writeInt(this.showAddAccount ? 1 : 0);
        // version goes under field id 1000, apart from the data fields 1 to 8.
        BitmapUtils.writeHeader(parcel, 1000, 4);
        parcel.writeInt(this.version);
        BitmapUtils.finishObject(start, parcel);
    }
}
