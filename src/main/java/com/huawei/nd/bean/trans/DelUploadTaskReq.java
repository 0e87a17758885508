/*
 * Builds the delUploadTask request, which names the upload task to delete by account, upload task
 * ID and file name. Its @Order lists these three fields in the same order they are declared.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 删除上传任务
 */
@Order(sort = "account,uploadTaskID,fileName")
@RequestObject(command = "delUploadTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class DelUploadTaskReq {
    /**
     * All three are plain strings, and no setter checks for null or empty values.
     */
    private String account;
    private String uploadTaskID;
    private String fileName;
    
    public String getAccount() {
        return account;
    }
    
    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }
    
    public String getUploadTaskID() {
        return uploadTaskID;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    /**
     * @param fileName 要设置的 fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public void setUploadTaskID(String uploadTaskID) {
        this.uploadTaskID = uploadTaskID;
    }
}
