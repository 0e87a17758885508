package com.obvalin.sdk.imps.bop.relation.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The presence of the users asked, with the status code.
 */
public class GetContactStatusResponseArgs implements Parcelable {
    private int statusCode;
    private List<com.obvalin.sdk.imps.bop.login.inter.OnlineStatus> statusList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<com.obvalin.sdk.imps.bop.login.inter.OnlineStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<com.obvalin.sdk.imps.bop.login.inter.OnlineStatus> statusList) {
        this.statusList = statusList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeList(statusList);
    }

    public static final Parcelable.Creator<GetContactStatusResponseArgs> CREATOR = new Parcelable.Creator<GetContactStatusResponseArgs>() {

        @Override
        public GetContactStatusResponseArgs createFromParcel(Parcel source) {
            GetContactStatusResponseArgs args = new GetContactStatusResponseArgs();
            args.statusCode = source.readInt();
            args.statusList = source.readArrayList(com.obvalin.sdk.imps.bop.login.inter.OnlineStatus.class.getClassLoader());
            return args;
        }

        @Override
        public GetContactStatusResponseArgs[] newArray(int size) {
            return new GetContactStatusResponseArgs[size];
        }
    };
}
