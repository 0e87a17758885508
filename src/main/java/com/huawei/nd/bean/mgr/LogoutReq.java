/*
 * Request bean for logging out, carrying msisdn, userid, token and loginid in that declared order.
 * Like the login request, its @RequestObject gives a path and a base URL but no command.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * @class: LogoutReq  <BR/>
 * @description: <退出登录请求对象> <BR/>
 */
@Order(sort = "msisdn,userid,token,loginid")
@RequestObject(hwPath = "/tellin/usr/puc/ispace/topc/logout.do",hwUrl ="http://203.0.113.10:8090")
public class LogoutReq
{
    private String msisdn;

    private String userid;

    private String token;

    private String loginid;

    public String getLoginid()
    {
        return loginid;
    }
    public String getMsisdn()
    {
        return msisdn;
    }
    /**
     * token and loginid have matching getters on LoginResp, but filling them in here is left to
     * the caller.
     */
    public String getToken()
    {
        return token;
    }
    public String getUserid()
    {
        return userid;
    }
    public void setLoginid(String loginid)
    {
        this.loginid = loginid;
    }
    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }
    public void setToken(String token)
    {
        this.token = token;
    }
    public void setUserid(String userid)
    {
        this.userid = userid;
    }
}
