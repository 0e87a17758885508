/*
 * Request bean for renaming a catalog: the user MSISDN, the catalog ID and its new name. It is
 * tied to the updateCatalogInfo command on the ICatalog path, in the order MSISDN, catalogID,
 * catalogName.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * @class: UpdateCatalogInfoReq  <BR/>
 * @description: <重命名文件夹请求对象> <BR/>
 */
@Order(sort = "MSISDN,catalogID,catalogName")
@RequestObject( command = "updateCatalogInfo", hwPath = "richlifeApp/devapp/ICatalog")
public class UpdateCatalogInfoReq
{
    private String MSISDN;

    private String catalogID;

    private String catalogName;

    public String getCatalogID()
    {
        return catalogID;
    }
    public String getCatalogName()
    {
        return catalogName;
    }
    public String getMSISDN()
    {
        return MSISDN;
    }
    public void setCatalogID(String catalogID)
    {
        this.catalogID = catalogID;
    }
    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }
    /**
     * Assigns the field without this., which works because the parameter is spelled mSISDN and so
     * does not shadow MSISDN.
     */
    public void setMSISDN(String mSISDN)
    {
        MSISDN = mSISDN;
    }

}
