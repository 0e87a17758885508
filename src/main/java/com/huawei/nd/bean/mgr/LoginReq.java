/*
 * Request bean for logging in with an account and an SMS password. It also carries the client
 * type, MAC address, version, several fixed values, secinfo data and a random number. It is marked
 * @LoginProp, and its @RequestObject gives a path and a full base URL rather than a command. It
 * declares no @Order. Every field is a String with a plain getter and setter.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.LoginProp;
import com.huawei.nd.annotation.RequestObject;

/**
 * @class: LoginReq  <BR/>
 * @description: <问鼎-登录请求对象> <BR/>
 */
@LoginProp
@RequestObject(hwPath = "/tellin/thirdlogin.do",hwUrl ="http://203.0.113.10:8090")
public class LoginReq
{
    /** 登录账号 */
    private String msisdn;

    /** 短信密码 */
    private String dycpwd;

    /** 客户端类型 */
    private String clienttype;

    /** 固定 */
    private String verfycode;

    /** 安卓MAC地址 */
    private String mac;

    /** 固定 */
    private String requstip;

    /** 版本 */
    private String version;

    /** 固定 */
    private String pintype;

    /** 固定 */
    private String cpid;

    /** secinfo 数据信息 */
    private String secinfo;

    /** 随机数 */
    private String random;

    @FieldProp(hide = true)
    private String fxToken;

    /**
     * The getters return the stored values unchanged; none of them computes or defaults a value.
     */
    public String getMsisdn()
    {
        return msisdn;
    }

    public String getDycpwd()
    {
        return dycpwd;
    }

    public String getClienttype()
    {
        return clienttype;
    }

    public String getVerfycode()
    {
        return verfycode;
    }

    public String getMac()
    {
        return mac;
    }

    public String getRequstip()
    {
        return requstip;
    }

    public String getVersion()
    {
        return version;
    }

    public String getPintype()
    {
        return pintype;
    }

    public String getCpid()
    {
        return cpid;
    }

    public String getSecinfo()
    {
        return secinfo;
    }

    public String getRandom()
    {
        return random;
    }

    /**
     * The setters accept null and empty strings alike, as none of them checks its input.
     */
    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public void setDycpwd(String dycpwd)
    {
        this.dycpwd = dycpwd;
    }

    public void setClienttype(String clienttype)
    {
        this.clienttype = clienttype;
    }

    public void setVerfycode(String verfycode)
    {
        this.verfycode = verfycode;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    public void setRequstip(String requstip)
    {
        this.requstip = requstip;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void setPintype(String pintype)
    {
        this.pintype = pintype;
    }

    public void setCpid(String cpid)
    {
        this.cpid = cpid;
    }

    public void setSecinfo(String secinfo)
    {
        this.secinfo = secinfo;
    }

    /**
     * Takes the random value as given; nothing in this bean generates or checks it.
     */
    public void setRandom(String random)
    {
        this.random = random;
    }

    public String getFxToken()
    {
        return fxToken;
    }

    public void setFxToken(String fxToken)
    {
        this.fxToken = fxToken;
    }
}
