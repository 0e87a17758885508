/*
 * Holds a result code and a description. The description accessors are named getDescription and
 * setDescription but read and write the field desc.
 */
package com.huawei.nd.bean.trans;

public class DelDownloadTaskResp {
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
