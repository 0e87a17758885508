/*
 * Request bean for deleting files and catalogs in one call, holding the owner MSISDN and two ID
 * arrays. The annotations give the delCatalogContent command, the IContent path and the order
 * ownerMSISDN, catalogIDs, contentIDs.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * @class: RemoveReq  <BR/>
 * @description: <删除文件或目录命令对象> <BR/>
 */
@Order(sort = "ownerMSISDN,catalogIDs,contentIDs")
@RequestObject( command = "delCatalogContent", hwPath = "richlifeApp/devapp/IContent")
public class RemoveReq
{
    /** 用户MSISDN */
    private String ownerMSISDN;

    /** 需要删除的文件ID */
    @ArrayDesc(arrName = "contentIDs", eleName = "ID")
    private String[] contentIDs;

    /** 需要删除的目录ID */
    @ArrayDesc(arrName = "catalogIDs", eleName = "ID")
    private String[] catalogIDs;

    /**
     * The order puts catalogIDs before contentIDs, although the fields are declared the other way
     * round. Each array uses ID as its element name.
     */
    public String[] getCatalogIDs()
    {
        return catalogIDs;
    }
    public String[] getContentIDs()
    {
        return contentIDs;
    }
    public String getOwnerMSISDN()
    {
        return ownerMSISDN;
    }
    public void setCatalogIDs(String[] catalogIDs)
    {
        this.catalogIDs = catalogIDs;
    }
    public void setContentIDs(String[] contentIDs)
    {
        this.contentIDs = contentIDs;
    }
    public void setOwnerMSISDN(String ownerMSISDN)
    {
        this.ownerMSISDN = ownerMSISDN;
    }
}
