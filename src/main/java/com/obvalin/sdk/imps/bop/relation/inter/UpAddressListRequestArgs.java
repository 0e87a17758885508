package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Adds or updates contacts of the address list.
 */
public class UpAddressListRequestArgs implements Parcelable {
    private List<ContactData> addressList;

    public List<ContactData> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<ContactData> addressList) {
        this.addressList = addressList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(addressList);
    }

    public static final Parcelable.Creator<UpAddressListRequestArgs> CREATOR = new Parcelable.Creator<UpAddressListRequestArgs>() {

        @Override
        public UpAddressListRequestArgs createFromParcel(Parcel source) {
            UpAddressListRequestArgs args = new UpAddressListRequestArgs();
            args.addressList = source.readArrayList(ContactData.class.getClassLoader());
            return args;
        }

        @Override
        public UpAddressListRequestArgs[] newArray(int size) {
            return new UpAddressListRequestArgs[size];
        }
    };
}
