/*
 * Value object holding fName, contentID and pgs as strings, all null until set. It matches
 * FileUpload without the filePath field, and fName uses the getfName and setfName accessor names.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class FileUploadInfo {
    private String fName;
    private String contentID;
    private String pgs;

    public String getContentID() {
        return contentID;
    }

    public String getPgs() {
        return pgs;
    }

    public String getfName() {
        return fName;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setPgs(String pgs) {
        this.pgs = pgs;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
