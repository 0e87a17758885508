/*
 * Holds only the content ID of the download task to delete, with no checks.
 */
package com.huawei.nd.bean.trans;

public class DelDownloadTaskReq {

    private String contentID;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
}
