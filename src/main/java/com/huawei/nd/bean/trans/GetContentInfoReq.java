/*
 * Builds the getContentInfo request: the content ID to look up, the share entry catalog and the
 * owner's number. The @Order string matches the declaration order contentID, entryShareCatalogID,
 * ownerMSISDN. Here the owner field is spelled ownerMSISDN, while DownloadFileReq spells it
 * OwnerMSISDN, so the two names differ in case.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 查询内容详情接口的请求对象
 */
@RequestObject(command = "getContentInfo", hwPath = "/richlifeApp/devapp/IContent")
@Order(sort = "contentID,entryShareCatalogID,ownerMSISDN")
public class GetContentInfoReq {
    /**
     * 查询的内容ID
     */
    private String contentID;
    /**
     * 分享目录
     */
    private String entryShareCatalogID;
    /**
     * 内容的所属用户
     */
    private String ownerMSISDN;
 
    /**
     * @return contentID
     */
    public String getContentID() {
        return contentID;
    }
 
    /**
     * @return entryShareCatalogID
     */
    public String getEntryShareCatalogID() {
        return entryShareCatalogID;
    }
 
    /**
     * @return ownerMSISDN
     */
    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }
 
    /**
     * @param contentID 要设置的 contentID
     */
    public void setContentID(String contentID) {
        // Setters store values as given, and a null or empty contentID is accepted here.
        this.contentID = contentID;
    }
 
    /**
     * @param entryShareCatalogID 要设置的 entryShareCatalogID
     */
    public void setEntryShareCatalogID(String entryShareCatalogID) {
        this.entryShareCatalogID = entryShareCatalogID;
    }
 
    /**
     * @param ownerMSISDN 要设置的 ownerMSISDN
     */
    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }
}
