package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file shared in a group.
 */
public class GroupFileInfo implements Parcelable {
    private String id;
    private String fileName;
    private int size;
    private String creator;
    private String downloadUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fileName);
        dest.writeInt(size);
        dest.writeString(creator);
        dest.writeString(downloadUrl);
    }

    public static final Parcelable.Creator<GroupFileInfo> CREATOR = new Parcelable.Creator<GroupFileInfo>() {

        @Override
        public GroupFileInfo createFromParcel(Parcel source) {
            GroupFileInfo args = new GroupFileInfo();
            args.id = source.readString();
            args.fileName = source.readString();
            args.size = source.readInt();
            args.creator = source.readString();
            args.downloadUrl = source.readString();
            return args;
        }

        @Override
        public GroupFileInfo[] newArray(int size) {
            return new GroupFileInfo[size];
        }
    };
}
