// Stand-in for Play services CredentialPickerConfig: the picker's settings, written as plain ints.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;

import parcel.BaseParcelable;

public class CredentialPickerConfig extends BaseParcelable {
    public final int version;
    public final boolean showAddAccountButton;
    public final boolean showCancelButton;
    public final boolean forNewAccount;
    public final int promptInternalId;

    public CredentialPickerConfig(int version, boolean showAddAccountButton, boolean showCancelButton, boolean forNewAccount, int promptInternalId) {
        this.version = version;
        this.showAddAccountButton = showAddAccountButton;
        this.showCancelButton = showCancelButton;
        this.forNewAccount = forNewAccount;
        this.promptInternalId = promptInternalId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Bare ints in field order, not Play services' SafeParcelable layout, so the parcels
        // differ.
        parcel.writeInt(version);
        parcel.writeInt(showAddAccountButton ? 1 : 0);
        parcel.writeInt(showCancelButton ? 1 : 0);
        parcel.writeInt(forNewAccount ? 1 : 0);
        parcel.writeInt(promptInternalId);
    }
}
