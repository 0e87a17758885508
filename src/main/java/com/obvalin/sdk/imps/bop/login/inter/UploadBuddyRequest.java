package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Uploads the buddy list of a user, with its version.
 */
public class UploadBuddyRequest implements Parcelable {
    private String userId;
    private String buddyListVersion;
    private List<String> buddyList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBuddyListVersion() {
        return buddyListVersion;
    }

    public void setBuddyListVersion(String buddyListVersion) {
        this.buddyListVersion = buddyListVersion;
    }

    public List<String> getBuddyList() {
        return buddyList;
    }

    public void setBuddyList(List<String> buddyList) {
        this.buddyList = buddyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(buddyListVersion);
        dest.writeStringList(buddyList);
    }

    public static final Parcelable.Creator<UploadBuddyRequest> CREATOR = new Parcelable.Creator<UploadBuddyRequest>() {

        @Override
        public UploadBuddyRequest createFromParcel(Parcel source) {
            UploadBuddyRequest args = new UploadBuddyRequest();
            args.userId = source.readString();
            args.buddyListVersion = source.readString();
            args.buddyList = source.createStringArrayList();
            return args;
        }

        @Override
        public UploadBuddyRequest[] newArray(int size) {
            return new UploadBuddyRequest[size];
        }
    };
}
