package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of deleting roaming messages.
 */
public class RoamingMessageDeleteRespons implements Parcelable {
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
    }

    public static final Parcelable.Creator<RoamingMessageDeleteRespons> CREATOR = new Parcelable.Creator<RoamingMessageDeleteRespons>() {

        @Override
        public RoamingMessageDeleteRespons createFromParcel(Parcel source) {
            RoamingMessageDeleteRespons args = new RoamingMessageDeleteRespons();
            args.errCode = source.readInt();
            return args;
        }

        @Override
        public RoamingMessageDeleteRespons[] newArray(int size) {
            return new RoamingMessageDeleteRespons[size];
        }
    };
}
