/*
 * Groups an upload task ID, the URL to upload to, and one FileUpload value. All three are plain
 * fields with getters and setters and no checks on null or empty input.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class UploadTask {
    /**
     * Holds a single FileUpload object rather than an array; it is read and written through
     * getFileUploads and setFileUploads.
     */
    private FileUpload fileUploads;
    private String     taskID;
    private String     uploadURL;
    
    public FileUpload getFileUploads() {
        return fileUploads;
    }
    
    /**
     * @return taskID
     */
    public String getTaskID() {
        return taskID;
    }
    
    /**
     * @return uploadURL
     */
    public String getUploadURL() {
        return uploadURL;
    }
    
    /**
     * @param fileUploads 要设置的 fileUploads
     */
    public void setFileUploads(FileUpload fileUploads) {
        this.fileUploads = fileUploads;
    }
    
    /**
     * @param taskID 要设置的 taskID
     */
    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
    
    /**
     * @param uploadURL 要设置的 uploadURL
     */
    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }
    
}
