package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deletes one file of a group.
 */
public class DeleteGroupFileRequestArgs implements Parcelable {
    private String groupId;
    private String fileId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(fileId);
    }

    public static final Parcelable.Creator<DeleteGroupFileRequestArgs> CREATOR = new Parcelable.Creator<DeleteGroupFileRequestArgs>() {

        @Override
        public DeleteGroupFileRequestArgs createFromParcel(Parcel source) {
            DeleteGroupFileRequestArgs args = new DeleteGroupFileRequestArgs();
            args.groupId = source.readString();
            args.fileId = source.readString();
            return args;
        }

        @Override
        public DeleteGroupFileRequestArgs[] newArray(int size) {
            return new DeleteGroupFileRequestArgs[size];
        }
    };
}
