/*
 * Holds the result code and description returned for an upload-task deletion. getDescription and
 * setDescription are backed by the field desc.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class DelUploadTaskResp {
    private int resultCode;
    private String desc;
    
    public int getResultCode() {
        return resultCode;
    }
    
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    public String getDescription() {
        return desc;
    }
    
    public void setDescription(String desc) {
        this.desc = desc;
    }
}
