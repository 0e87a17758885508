package com.obvalin.sdk.imps.bop.friendcircle.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a rich friend-circle entry.
 */
public class RichFileInfo implements Parcelable {
    private String fileId;
    private String fileUrl;
    private long fileSize;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(fileUrl);
        dest.writeLong(fileSize);
    }

    public static final Parcelable.Creator<RichFileInfo> CREATOR = new Parcelable.Creator<RichFileInfo>() {

        @Override
        public RichFileInfo createFromParcel(Parcel source) {
            RichFileInfo args = new RichFileInfo();
            args.fileId = source.readString();
            args.fileUrl = source.readString();
            args.fileSize = source.readLong();
            return args;
        }

        @Override
        public RichFileInfo[] newArray(int size) {
            return new RichFileInfo[size];
        }
    };
}
