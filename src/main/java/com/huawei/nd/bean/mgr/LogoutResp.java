/*
 * Response bean for logout. Like the login response, it is marked with needFetchKeyName, and it
 * maps the key return to a String and desc to the description.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;

/**
 * @class: LogoutResp  <BR/>
 * @description: <退出登录响应对象> <BR/>
 */
@ResponseObject(needFetchKeyName = true, server = "AAS")
public class LogoutResp
{
    /** 服务器返回码： eg.false */
    @FieldProp(keyName = "return")
     private String Return;

    /** description： eg.成功 部分失败 */
    @FieldProp(keyName = "desc")
    private String desc;

    public String getDescription()
    {
        return desc;
    }
    public String getReturn()
    {
        return Return;
    }
    public void setDescription(String description)
    {
        this.desc = description;
    }
    /**
     * The parameter is named returnValue because return is a Java keyword.
     */
    public void setReturn(String returnValue)
    {
        this.Return = returnValue;
    }

}
