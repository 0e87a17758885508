package com.obvalin.sdk.imps.bop.rtc.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call: the peer and the call id.
 */
public class CallInfo implements Parcelable {
    private String peerUserId;
    private String callId;

    public CallInfo() {
    }

    public CallInfo(String peerUserId, String callId) {
        this.peerUserId = peerUserId;
        this.callId = callId;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(peerUserId);
        dest.writeString(callId);
    }

    public static final Parcelable.Creator<CallInfo> CREATOR = new Parcelable.Creator<CallInfo>() {

        @Override
        public CallInfo createFromParcel(Parcel source) {
            CallInfo args = new CallInfo();
            args.peerUserId = source.readString();
            args.callId = source.readString();
            return args;
        }

        @Override
        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };
}
