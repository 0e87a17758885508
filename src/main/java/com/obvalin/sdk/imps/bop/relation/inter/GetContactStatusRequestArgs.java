package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Asks the register status of the users.
 */
public class GetContactStatusRequestArgs implements Parcelable {
    private List<String> userList;

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(userList);
    }

    public static final Parcelable.Creator<GetContactStatusRequestArgs> CREATOR = new Parcelable.Creator<GetContactStatusRequestArgs>() {

        @Override
        public GetContactStatusRequestArgs createFromParcel(Parcel source) {
            GetContactStatusRequestArgs args = new GetContactStatusRequestArgs();
            args.userList = source.createStringArrayList();
            return args;
        }

        @Override
        public GetContactStatusRequestArgs[] newArray(int size) {
            return new GetContactStatusRequestArgs[size];
        }
    };
}
