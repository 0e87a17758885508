/*
 * Value object with four string fields, fName, contentID, pgs and filePath, each null until set.
 * The accessors for fName are getfName and setfName, and the fields match FileUpload one for one.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class FileDownload {
    private String fName;
    private String contentID;
    /**
     * pgs is held as a String, and nothing checks its format.
     */
    private String pgs;
    private String filePath;

    public String getContentID() {
        return contentID;
    }

    public String getFilePath() {
        return filePath;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPgs(String pgs) {
        this.pgs = pgs;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

}
