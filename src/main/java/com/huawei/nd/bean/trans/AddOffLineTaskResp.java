package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

/**
 * 添加离线下载
 */
@ResponseObject
public class AddOffLineTaskResp {
    /**
     * 返回结果状态
     */
    private int resultCode;
    private String desc;
    
    /**
     * @return resultCode
     */
    public int getResultCode() {
        return resultCode;
    }
    
    /**
     * @param resultCode 要设置的 resultCode
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    /**
     * @return desc
     */
    public String getDescription() {
        // The accessors use the name Description while the field is desc. Keep both spellings in
        // mind when renaming.
        return desc;
    }
    
    /**
     * @param desc 要设置的 desc
     */
    public void setDescription(String desc) {
        this.desc = desc;
    }
}
