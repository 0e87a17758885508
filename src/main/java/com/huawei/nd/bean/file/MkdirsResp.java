/*
 * Response bean for the multi-catalog create call, carrying a result code, a description and the
 * resulting CatalogNode array. It is marked with @ResponseObject and, unlike most responses here,
 * exposes desc through getDesc and setDesc.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.CatalogNode;

/**
 * @class: MkdirsResp  <BR/>
 * @description: <新增多级文件夹返回对象> <BR/>
 */

@ResponseObject
public class MkdirsResp
{
    private String desc;

    private int resultCode;

    /** 目录列表 */
    @ArrayDesc(arrName = "ctlgNodeList", eleName = "catalogNode")
    private CatalogNode[] ctlgNodeList;

    /**
     * Returns the stored array itself, so changes made through it show in this object.
     */
    public CatalogNode[] getCtlgNodeList()
    {
        return ctlgNodeList;
    }
    public String getDesc()
    {
        return desc;
    }
    public int getResultCode()
    {
        return resultCode;
    }
    public void setCtlgNodeList(CatalogNode[] ctlgNodeList)
    {
        this.ctlgNodeList = ctlgNodeList;
    }
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

}
