/*
 * Describes a download request: the app name and MSISDN of the requester, the content ID and, for
 * shared content, the owner's number and the share entry catalog. The @Order string lists only
 * these five fields, starting with appName. The other three fields, contentSize, savedPath and
 * rangeEnd, are marked hide = true and are left out of the @Order list.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 下载请求
 */
@RequestObject(command = "downloadRequest", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
@Order(sort = "appName,MSISDN,contentID,OwnerMSISDN,entryShareCatalogID")
public class DownloadFileReq {
    private String appName;
    private String MSISDN;
    private String contentID;
    private String OwnerMSISDN;
    private String entryShareCatalogID;
    /**
     * contentSize and rangeEnd are ints, so neither can hold a size or offset above 2147483647
     * bytes, about 2 GiB.
     */
    @FieldProp(hide = true)
    private int contentSize;
    @FieldProp(hide = true)
    private String savedPath;
    /**
     * 断点下载结束位置
     */
    @FieldProp(hide = true)
    private int rangeEnd;

    
    /**
     * 获取下载请求的app名称.<br>
     * @return 返回设置的下载请求的app名称
     */
    public String getAppName() {
        return appName;
    }
    
    /**
     * 获取请求的文件ID.<br> 
     * @return 文件ID
     */
    public String getContentID() {
        return contentID;
    }
    
    /**
     * 文件大小
     * @return 文件大小
     */
    public int getContentSize() {
        return contentSize;
    }

    /**
     * 获取分享目录ID.<br>
     * @return 返回设置的分享目录ID.<br>
     */
    public String getEntryShareCatalogID() {
        return entryShareCatalogID;
    }
    
    /**
     * 获取用户号码.<br>
     * @return 用户号码
     */
    public String getMSISDN() {
        return MSISDN;
    }
    
    /**
     * 获取拥有者号码.<br>
     * @return 拥有者号码
     */
    public String getOwnerMSISDN() {
        return OwnerMSISDN;
    }
    
    /**
     * @return rangeEnd
     */
    public int getRangeEnd() {
        // Nothing here ties rangeEnd to contentSize. For a 1000-byte file, the code accepts any
        // rangeEnd, including 0 or a value above 1000.
        return rangeEnd;
    }
    
    /**
     * @return savedPath
     */
    public String getSavedPath() {
        return savedPath;
    }
    
    /**
     * 设置下载请求的app名称.<br>
     * @param appName- 要设置的下载请求的app名称.<br>
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    /**
     *  设置请求的文件ID.<br>
     * @param contentID- 要设置的文件ID.<br>
     */
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
    
    /**
     * @param contentSize 要设置的 contentSize
     */
    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    /**
     * 设置分享目录ID.<br>
     * @param entryShareCatalogID- 要设置的分享目录ID.<br>
     */
    public void setEntryShareCatalogID(String entryShareCatalogID) {
        this.entryShareCatalogID = entryShareCatalogID;
    }
    
    /**
     * 设置用户号码.<br>
     * @param mSISDN- 要设置的用户号码.<br>
     */
    public void setMSISDN(String mSISDN) {
        // The field is named MSISDN in capitals while the parameter is mSISDN, so the this. prefix
        // makes it clear which is assigned. setOwnerMSISDN works the same way with OwnerMSISDN.
        this.MSISDN = mSISDN;
    }
    
    /**
     * 设置拥有者号码.<br>
     * @param ownerMSISDN- 要设置的拥有者号码
     */
    public void setOwnerMSISDN(String ownerMSISDN) {
        this.OwnerMSISDN = ownerMSISDN;
    }
    
    /**
     * @param rangeEnd 要设置的 rangeEnd
     */
    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }
    
    /**
     * @param savedPath 要设置的 savedPath
     */
    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }
}
