/*
 * Reports download progress: bytes downloaded, total size, the download URL, a result code and a
 * description. Sizes are ints, and nothing keeps downloadSize within totalSize.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class DownloadProgressResp {
    /**
     * For a percentage, downloadSize 300 of totalSize 1200 gives 300 * 100 / 1200 = 25 in int
     * arithmetic. Dividing first would give 0, and a totalSize of 0 throws ArithmeticException.
     */
    private int downloadSize;
    private String description;
    private String downloadUrl;
    private int resultCode;
    private int totalSize;
    
    /**
     * @return downloadSize
     */
    public int getDownloadSize() {
        return downloadSize;
    }
    
    /**
     * @return description
     */
    public String getDescription() {
        // Unlike the other responses shown, this description is backed by a field that is also
        // named description.
        return description;
    }
    
    public String getDownloadUrl() {
        return downloadUrl;
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public int getTotalSize() {
        return totalSize;
    }
    
    /**
     * @param downloadSize 要设置的 downloadSize
     */
    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }
    
    /**
     * @param description 要设置的 description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
    
}
