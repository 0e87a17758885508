/*
 * Request bean for creating several catalogs in one call: it pairs an account with an array of
 * NewCtlg entries, and its annotations give the command, the service path and the field order
 * account then newCtlgLst.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.NewCtlg;

/**
 * @class: MkdirsReq  <BR/>
 * @description: <新增多级文件夹请求对象> <BR/>
 */
@Order(sort = "account,newCtlgLst")
@RequestObject( command = "creatMultiCatalog/creatMultiCatalogReq", hwPath = "/richlifeApp/devapp/ICatalog")
public class MkdirsReq
{
    private String account;

    /** 文件夹属性 */
    @ArrayDesc(arrName = "newCtlgLst", eleName = "newCtlg")
    private NewCtlg[] newCtlgLst;

    public String getAccount()
    {
        return account;
    }
    /**
     * Returns the stored array itself rather than a copy, so changes to its elements show in this
     * request.
     */
    public NewCtlg[] getNewCtlgLst()
    {
        return newCtlgLst;
    }
    public void setAccount(String account)
    {
        this.account = account;
    }
    public void setNewCtlgLst(NewCtlg[] newCtlgLst)
    {
        this.newCtlgLst = newCtlgLst;
    }

}
