/*
 * Response to setProperties, holding a result code and a failure description.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.ResponseObject;

/**
 * @class: SetPropertiesResp  <BR/>
 * @description: <设置保存地址的配置环境响应> <BR/>
 */

@ResponseObject
public class SetPropertiesResp
{
    /**标示是否成功：若成功，则为0 */
    private int resultCode;

    /** 失败时描述信息：eg.1001（表示类型1，ose地址错误）；eg.2001（表示类型2，aas服务器地址错误） */
    private String desc;

    public String getDescription()
    {
        return desc;
    }
    /**
     * This is an int that stays 0 until it is set, which is the same value the field comment gives
     * for success.
     */
    public int getResultCode()
    {
        return resultCode;
    }
    public void setDescription(String desc)
    {
        this.desc = desc;
    }
    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }
}
