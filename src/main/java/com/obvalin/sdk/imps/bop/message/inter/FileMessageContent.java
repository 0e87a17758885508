package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file message: the file, its size and its download address.
 */
public class FileMessageContent extends MessageContent implements Parcelable {
    private String fileId;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String fileDownloadUrl;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(fileDownloadUrl);
    }

    public static final Parcelable.Creator<FileMessageContent> CREATOR = new Parcelable.Creator<FileMessageContent>() {

        @Override
        public FileMessageContent createFromParcel(Parcel source) {
            FileMessageContent args = new FileMessageContent();
            args.fileId = source.readString();
            args.fileName = source.readString();
            args.filePath = source.readString();
            args.fileSize = source.readLong();
            args.fileDownloadUrl = source.readString();
            return args;
        }

        @Override
        public FileMessageContent[] newArray(int size) {
            return new FileMessageContent[size];
        }
    };
}
