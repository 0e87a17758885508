package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;

/**
 * Holds the reply to a download request: a result code, a description and the download URL. Its
 * annotation sets needFetchKeyName = true, and each field gives its own keyName.
 */
@ResponseObject(needFetchKeyName = true)
public class DownloadFileResp {
    @FieldProp(keyName = "resultCode")
    private int resultCode;
    @FieldProp(keyName = "desc")
    private String desc;
    /**
     * This keyName is String rather than the field's own name, while the other two keyNames repeat
     * their field names.
     */
    @FieldProp(keyName = "String")
    private String downloadURL;
    
    /**
     * Backed by the field desc, as setDescription is.
     */
    public String getDescription() {
        return desc;
    }
    
    /**
     * @return downloadURL
     */
    public String getDownloadURL() {
        return downloadURL;
    }
    
    /**
     * @return resultCode
     */
    public int getResultCode() {
        return resultCode;
    }
    
    /**
     * @param desc 要设置的 desc
     */
    public void setDescription(String desc) {
        this.desc = desc;
    }
    
    /**
     * @param downloadURL 要设置的 downloadURL
     */
    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
    
    /**
     * @param resultCode 要设置的 resultCode
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
}
