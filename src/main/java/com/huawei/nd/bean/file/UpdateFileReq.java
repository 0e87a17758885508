/*
 * Request bean for changing a file's name, description and tags by content ID for a given MSISDN.
 * It is sent with the updateContentInfo command on the IContent path.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * @class: UpdateFileReq  <BR/>
 * @description: <修改文件请求对象> <BR/>
 */
@Order(sort = "MSISDN,contentID,contentName,Desc,tagList")
@RequestObject( command = "updateContentInfo", hwPath = "/richlifeApp/devapp/IContent")
public class UpdateFileReq
{
    /** 用户MSISDN */
    private String MSISDN;

    /** 文件ID */
    private String contentID;

    /** 文件名称  eg.美国往事 */
    private String contentName;

    /** 文件描述  eg.上下集 */
    private String Desc;

    @ArrayDesc(arrName = "tagList", eleName = "tag")
    private String[] tagList;

    public String getContentID()
    {
        return contentID;
    }
    public String getContentName()
    {
        return contentName;
    }
    public String getDesc()
    {
        return Desc;
    }
    public String getMSISDN()
    {
        return MSISDN;
    }
    public String[] getTagList()
    {
        return tagList;
    }
    public void setContentID(String contentID)
    {
        this.contentID = contentID;
    }
    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }
    /**
     * Writes through this.Desc, because the parameter desc differs from the field only in case.
     */
    public void setDesc(String desc)
    {
        this.Desc = desc;
    }
    public void setMSISDN(String mSISDN)
    {
        this.MSISDN = mSISDN;
    }
    public void setTagList(String[] tagList)
    {
        this.tagList = tagList;
    }

}
