/*
 * Carries the outcome of an upload: a task ID, a redirection URL, the IDs and names of new
 * content, and catalog IDs. All four fields start null, so any getter returns null for a value
 * that was never set.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class UploadResult {
    String uploadTaskID = null;

    String redirectionUrl = null;

    /**
     * Each element is tagged newContent inside a newContentIDList wrapper and holds one NewContent
     * ID-name pair.
     */
    @ArrayDesc(arrName = "newContentIDList", eleName = "newContent")
    NewContent[] newContentIDList = null;

    /**
     * Catalog IDs are plain strings, each element tagged String inside the catalogIDList wrapper.
     */
    @ArrayDesc(arrName = "catalogIDList", eleName = "String")
    String[] catalogIDList = null;

    public String[] getCatalogIDList() {
        return catalogIDList;
    }

    public NewContent[] getNewContentIDList() {
        return newContentIDList;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public String getUploadTaskID() {
        return uploadTaskID;
    }

    public void setCatalogIDList(String[] catalogIDList) {
        this.catalogIDList = catalogIDList;
    }

    public void setNewContentIDList(NewContent[] newContentIDList) {
        this.newContentIDList = newContentIDList;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public void setUploadTaskID(String uploadTaskID) {
        this.uploadTaskID = uploadTaskID;
    }

}
