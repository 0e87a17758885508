/*
 * Request bean for configuring the server environment: host and port for two servers, an auth
 * type, an access key, a channel and an application name. Its @RequestObject names only the
 * setProperties command, with no service path, and it declares no @Order. All eight fields are
 * Strings, ports included.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.RequestObject;

/**
 * @class: SetPropertiesReq  <BR/>
 * @description: <设置保存地址的配置环境请求> <BR/>
 */
@RequestObject( command = "setProperties")
public class SetPropertiesReq
{
    /** aas服务器域名 */
    private String aasAddr;

    /** aas服务器端口 */
    private String aasPort;

    /** ose服务器域名 */
    private String oseAddr;

    /** ose服务器端口 */
    private String osePort;

    /** 鉴权类型 */
    private String authType;

    /** accessKey从aaa申请 */
    private String accessKey;

    /** 	渠道标识 */
    private String channel;

    /** 应用名称 */
    private String accessName;

    public String getAasAddr()
    {
        return aasAddr;
    }
    /**
     * Ports are kept as text, so a caller passing 8080 sets the string "8080"; no number check is
     * made here.
     */
    public String getAasPort()
    {
        return aasPort;
    }
    public String getAccessKey()
    {
        return accessKey;
    }
    public String getAccessName()
    {
        return accessName;
    }
    public String getAuthType()
    {
        return authType;
    }
    public String getChannel()
    {
        return channel;
    }
    public String getOseAddr()
    {
        return oseAddr;
    }
    public String getOsePort()
    {
        return osePort;
    }
    public void setAasAddr(String aasAddr)
    {
        this.aasAddr = aasAddr;
    }
    public void setAasPort(String aasPort)
    {
        this.aasPort = aasPort;
    }
    /**
     * Holds the access key exactly as it was set; the bean does no masking or validation.
     */
    public void setAccessKey(String accessKey)
    {
        this.accessKey = accessKey;
    }
    public void setAccessName(String accessName)
    {
        this.accessName = accessName;
    }
    public void setAuthType(String authType)
    {
        this.authType = authType;
    }
    public void setChannel(String channel)
    {
        this.channel = channel;
    }
    public void setOseAddr(String oseAddr)
    {
        this.oseAddr = oseAddr;
    }
    public void setOsePort(String osePort)
    {
        this.osePort = osePort;
    }

}
