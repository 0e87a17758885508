/*
 * Request bean for moving files and catalogs into one target catalog. It holds the user MSISDN,
 * two ID arrays and the destination ID. Its annotations declare the moveContentCatalog command,
 * the ICatalog path and the field order msisdn, contentInfoList, catalogInfoList, newCatalogID.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * @class: MoveReq  <BR/>
 * @description: <移动请求对象> <BR/>
 */
@Order(sort = "msisdn,contentInfoList,catalogInfoList,newCatalogID")
@RequestObject( command = "moveContentCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class MoveReq
{
    /** 用户MSISDN */
    private String msisdn;

    /** 需要移动的文件ID */
    @ArrayDesc(arrName = "contentInfoList", eleName = "ID")
    private String[] contentInfoList;

    /** 需要移动的目录ID */
    @ArrayDesc(arrName = "catalogInfoList", eleName = "ID")
    private String[] catalogInfoList;

    /** 目的ID */
    private String newCatalogID;

    /**
     * Both ID arrays use ID as the element name under their own array names. The getters and
     * setters pass the same array references, with no copy and no null check.
     */
    public String[] getCatalogInfoList()
    {
        return catalogInfoList;
    }
    public String[] getContentInfoList()
    {
        return contentInfoList;
    }
    public String getMsisdn()
    {
        return msisdn;
    }
    public String getNewCatalogID()
    {
        return newCatalogID;
    }
    public void setCatalogInfoList(String[] catalogInfoList)
    {
        this.catalogInfoList = catalogInfoList;
    }
    public void setContentInfoList(String[] contentInfoList)
    {
        this.contentInfoList = contentInfoList;
    }
    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }
    public void setNewCatalogID(String newCatalogID)
    {
        this.newCatalogID = newCatalogID;
    }

}
