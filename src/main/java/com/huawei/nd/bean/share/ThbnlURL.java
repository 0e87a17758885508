package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

/**
 * 缩略图URL封装对象
 * 
 */
@ValueObject
public class ThbnlURL {
    /**
     * 内容ID
     */
    private String contentID;
    /**
     * 缩略图地址
     */
    @ArrayDesc(arrName = "url", eleName = "item")
    private String[] url;
    
    /**
     * @return contentID
     */
    public String getContentID() {
        return contentID;
    }
    
    /**
     * @return url
     */
    public String[] getUrl() {
        // Returns the stored array, or null if none was set. Its wrapper is url, and each address
        // sits in an item element.
        return url;
    }
    
    /**
     * @param contentID 要设置的 contentID
     */
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
    
    /**
     * @param url 要设置的 url
     */
    public void setUrl(String[] url) {
        this.url = url;
    }
}
