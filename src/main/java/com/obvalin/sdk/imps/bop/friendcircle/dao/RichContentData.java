package com.obvalin.sdk.imps.bop.friendcircle.dao;

/**
 * One file of a rich friend-circle entry, with where it was saved locally.
 */
public class RichContentData {
    private String fileId;
    private long fileSize;
    private String downloadUrl;
    private String localPath;
    private String localThumPath;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalThumPath() {
        return localThumPath;
    }

    public void setLocalThumPath(String localThumPath) {
        this.localThumPath = localThumPath;
    }
}
