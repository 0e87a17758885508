/*
 * Holds a video message's file and media details on top of the content type and body from
 * MessageContent, and moves them across an Android Parcel. writeToParcel writes twelve values,
 * first the two inherited strings and then the ten own fields. The CREATOR reads them back in that
 * exact order through the setters. The video request classes nest an instance of it as their
 * content.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoMessageContent extends MessageContent implements Parcelable {

    private String fileId;
    private String fileName;
    /**
     * 定义文件路径
     */
    private String filePath;
    private String fileThumPath;
    /**
     * 媒体文件大小
     */
    private long fileSize;
    private String fileDownloadUrl;
    /**
     * 视频码流，比特率
     */
    private int bitrate;
    /**
     * 视频时长
     */
    private long duration;
    /**
     * 视频宽
     */
    private long fileWidth;
    /**
     * 视频高
     */
    private long fileHeight;

    @Override
    public String toString() {
        // Lists only the video fields; the inherited content type and body are left out of this
        // text.
        return "VideoMessageContent [fileId=" + fileId + ", fileName=" + fileName + ", filePath=" + filePath + ", fileThumPath=" + fileThumPath + ", fileSize=" + fileSize + ", fileDownloadUrl=" + fileDownloadUrl
                + ", bitrate=" + bitrate + ", duration=" + duration + ", fileWidth=" + fileWidth + ", fileHeight=" + fileHeight + "]";
    }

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

    public String getFileThumPath() {
        return fileThumPath;
    }

    public void setFileThumPath(String fileThumPath) {
        this.fileThumPath = fileThumPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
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

    /**
     * The Parcel machinery finds this field by the name CREATOR when readValue rebuilds an
     * instance.
     */
    public static Parcelable.Creator<VideoMessageContent> CREATOR = new Parcelable.Creator<VideoMessageContent>() {

        @Override
        public VideoMessageContent createFromParcel(Parcel source) {
            VideoMessageContent fileObj = new VideoMessageContent();
            // Each primitive read must match its written type. fileSize, duration, fileWidth and
            // fileHeight are longs and bitrate is an int, so reading bitrate with readLong would
            // shift every later value.
            fileObj.setContentType(source.readString());
            fileObj.setContent(source.readString());
            fileObj.setFileId(source.readString());
            fileObj.setFileName(source.readString());
            fileObj.setFilePath(source.readString());
            fileObj.setFileThumPath(source.readString());
            fileObj.setFileSize(source.readLong());
            fileObj.setFileDownloadUrl(source.readString());
            fileObj.setBitrate(source.readInt());
            fileObj.setDuration(source.readLong());
            fileObj.setFileWidth(source.readLong());
            fileObj.setFileHeight(source.readLong());
            return fileObj;
        }

        @Override
        public VideoMessageContent[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getFileWidth() {
        return fileWidth;
    }

    public void setFileWidth(long fileWidth) {
        this.fileWidth = fileWidth;
    }

    public long getFileHeight() {
        return fileHeight;
    }

    public void setFileHeight(long fileHeight) {
        this.fileHeight = fileHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited fields go first through the parent's getters, matching the first two reads
        // in createFromParcel. A new field must be added at the same point in both methods.
        dest.writeString(getContentType());
        dest.writeString(getContent());
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileThumPath);
        dest.writeLong(fileSize);
        dest.writeString(fileDownloadUrl);
        dest.writeInt(bitrate);
        dest.writeLong(duration);
        dest.writeLong(fileWidth);
        dest.writeLong(fileHeight);
    }
}
