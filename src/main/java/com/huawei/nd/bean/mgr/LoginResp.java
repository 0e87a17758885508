/*
 * Response bean for the login call. Each field's @FieldProp gives the key it comes from, such as
 * return for the result code, and @ResponseObject sets needFetchKeyName along with a server value.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ResponseObject;

/**
 * @class: LoginResp  <BR/>
 * @description: <问鼎-登录响应对象> <BR/>
 */
@ResponseObject(needFetchKeyName = true, server = "AAS")
public class LoginResp
{
    /** 服务器返回码 */
    @FieldProp(keyName = "return")
    private int resultCode;

    /** keyName: eg:loginid： account */
    @FieldProp(keyName = "loginid")
    private String loginid;

    /** eg.desc:成功 */
    @FieldProp(keyName = "desc")
    private String description;

    @FieldProp(keyName = "userid")
    private String userid;

    @FieldProp(keyName = "heartime")
    private String heartime;

    @FieldProp(keyName = "sbc")
    private String sbc;

    @FieldProp(keyName = "domain")
    private String domain;

    @FieldProp(keyName = "token")
    private String token;

    @FieldProp(keyName = "extSecInfo")
    private String extSecInfo;

    @FieldProp(keyName = "imspwd")
    private String imspwd;

    /**
     * resultCode is an int filled from the key return, whereas the logout response keeps the same
     * key as a String.
     */
    public int getResultCode()
    {
        return resultCode;
    }

    public String getLoginid()
    {
        return loginid;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the value stored under the token key, which LogoutReq also carries as a field.
     */
    public String getToken()
    {
        return token;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public void setLoginid(String loginid)
    {
        this.loginid = loginid;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
}
