/*
 * Pairs a content ID with its name. Both start null and stay null until set, and UploadResult
 * keeps an array of these.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class NewContent {
    String contentID = null;

    String contentName = null;

    public String getContentID() {
        return contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

}
