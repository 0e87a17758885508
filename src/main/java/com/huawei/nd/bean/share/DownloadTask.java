/*
 * Value object pairing a download URL string with one FileDownload record. The field downloadTasks
 * holds a single object, not an array, and both fields stay null until their setters run.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class DownloadTask {
    private String downloadURL;
    private FileDownload downloadTasks;

    public FileDownload getDownloadTasks() {
        return downloadTasks;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadTasks(FileDownload downloadTasks) {
        this.downloadTasks = downloadTasks;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

}
