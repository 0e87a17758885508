package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio message: the file, its size and address, its bit rate and length.
 */
public class AudioMessageContent extends MessageContent implements Parcelable {
    private String fileId;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String fileDownloadUrl;
    private int bitrate;
    private long duration;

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

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
        dest.writeInt(bitrate);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<AudioMessageContent> CREATOR = new Parcelable.Creator<AudioMessageContent>() {

        @Override
        public AudioMessageContent createFromParcel(Parcel source) {
            AudioMessageContent args = new AudioMessageContent();
            args.fileId = source.readString();
            args.fileName = source.readString();
            args.filePath = source.readString();
            args.fileSize = source.readLong();
            args.fileDownloadUrl = source.readString();
            args.bitrate = source.readInt();
            args.duration = source.readLong();
            return args;
        }

        @Override
        public AudioMessageContent[] newArray(int size) {
            return new AudioMessageContent[size];
        }
    };
}
